/*
 * Replaces the help text in DOCUMENTACAO.CORPO for the one row with a fixed IDDOCUMENTACAO. The
 * new text describes the centro de custo listing screen.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao323 extends AtualizacaoDeBancoBase {

    public Atualizacao323(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        // The Java \n\n escapes become real blank lines inside the SQL literal. The curly quotes
        // are not SQL delimiters, so only the straight apostrophe in the last fragment closes the
        // string.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os centros de custo cadastrados, além de ordenar a tabela pela coluna “Nome”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros, além da consulta do acesso por usuário e por papel.\n\n");
        sql.append("Para inserir um novo centro de custo, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Para pesquisar pelo nome de um centro de custo, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '6e8234b6-ddb1-4baf-b604-a3df7936a9ca' ");
        // If no row has that key, nothing changes and no error is raised.
        executor.executar(sql);

    }

}
