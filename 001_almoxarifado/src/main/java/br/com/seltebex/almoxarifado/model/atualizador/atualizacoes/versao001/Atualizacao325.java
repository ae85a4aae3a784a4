/*
 * Rewrites the help text in DOCUMENTACAO.CORPO for one row chosen by a fixed IDDOCUMENTACAO. The
 * text covers the depósito listing, address creation and search.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao325 extends AtualizacaoDeBancoBase {

    public Atualizacao325(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, será possível consultar todos os depósitos cadastrados, além de ordenar a tabela pela coluna “Nome”.\n\n");
        // A straight apostrophe added to this text would end the SQL literal early and break the
        // statement, so it would have to be doubled.
        sql.append("Para inserir um novo endereço, pressionar o ícone do livro que aparece na coluna “Visualizar”, e na sequência, clicar em “Novo” ou “Gerar endereços”. Após a criação do primeiro endereço, ficará habilitado somente o botão “Novo”. Ademais, na coluna “Ação” é permitida a edição e a exclusão dos registros, além da criação de sub endereços clicando no ícone “+”.\n\n");
        sql.append("Para pesquisar pelo nome de um depósito, deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");
        // The WHERE clause limits the change to the row with that key. Without it, every
        // DOCUMENTACAO row would get this text.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também localizado no canto superior esquerdo da tela. Concluída a ação, o menu aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = 'e05f34a6-670f-8d70-b188-bbfe7d226309' ");
        executor.executar(sql);
    }

}
