/*
 * Overwrites the help text for the person listing screen in one DOCUMENTACAO row. The paragraphs
 * are concatenated into a single UPDATE. The statement is handed to the inherited executor through
 * executarSemPontoVirgula rather than executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao337 extends AtualizacaoDeBancoBase {

    public Atualizacao337(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The semicolon between “Código” and “Nome” is inside the single-quoted literal, so the
        // database stores it as text. Each \n\n becomes a blank line between paragraphs.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos as pessoas cadastradas, além de ordenar a tabela pelas colunas “Código”; “Nome” e “Tipo”.\n\n");
        sql.append("Para inserir uma nova pessoa, é necessário unicamente pressionar o botão “Novo”.\n\n");
        sql.append("Na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Para pesquisar uma pessoa, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // The closing fragment ends the literal and limits the update to the row with this
        // IDDOCUMENTACAO.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema. ' WHERE IDDOCUMENTACAO = 'b91463f8-bdf4-8bba-ad20-6561cc06b251' ");

        executor.executarSemPontoVirgula(sql);
    }
}
