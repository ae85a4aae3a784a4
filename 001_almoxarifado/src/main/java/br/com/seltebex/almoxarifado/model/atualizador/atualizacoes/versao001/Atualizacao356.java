/*
 * Overwrites CORPO of one DOCUMENTACAO row with help text for adding product entries with an
 * address, built from five appended paragraphs in one UPDATE statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao356 extends AtualizacaoDeBancoBase {

    public Atualizacao356(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // The text starts here inside a single-quoted SQL literal. Curly quotes such as “Novo” are
        // ordinary characters in it, while a plain apostrophe would need doubling to stay inside
        // the string.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Ao clicar em “Novo” será possível inserir no campo “Entrada” o produto, e na sequência, o seu endereço. "
                + "Para concluir o registro, clicar em “Gravar”. A descrição do produto, poderá ser visualizada ao clicar no ícone “v”, localizado à direita do nome do produto.\n\n");

        sql.append("Para organizar uma entrada é necessário haver um produto, vinculado a um endereço, que por sua vez deverá estar vinculado a um depósito.\n\n");

        sql.append("Na coluna “Ação” é permitida a edição do endereço e a exclusão dos registros.\n\n");

        sql.append("Para pesquisar uma entrada com endereço pelo nome do produto ou endereço,"
                + " deve-se clicar no ícone da lupa, localizado no canto superior esquerdo da tela.\n\n");

        // Ends the literal, then limits the UPDATE to the row with the fixed IDDOCUMENTACAO; all
        // the earlier appends depend on this closing quote.
        sql.append("Para tornar o menu favorito, basta clicar no ícone da estrela, também"
                + " localizado no canto superior esquerdo da tela. Concluída a ação, o menu "
                + "aparecerá na tela inicial do sistema.' WHERE IDDOCUMENTACAO = '4a6522fa-77da-9bb4-3988-26dc26d20034' ");
        this.executor.executar(sql);
    }
}
