/*
 * Writes into one DOCUMENTACAO row the help text for the product-exit form, describing its tabs,
 * the list that takes several products and the tabs opened on edit.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao346 extends AtualizacaoDeBancoBase {

    public Atualizacao346(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, nas abas “saída”; “convênio/outros” e “produtos”, deverão ser inseridas as informações de saída de produtos, que se pretende criar. \n\n");
        sql.append("Na última aba, “produtos”, poderão ser inseridos 1 ou mais produtos. Já na coluna “Ação” é permitida a edição e a exclusão dos registros.\n\n");
        sql.append("Na edição serão abertas as abas “produto” e “requisição de compra”. Essa última aparece somente após gravar a inserção de um produto.\n\n");
        sql.append("Tais informações serão refletidas na tela principal das entradas de produto.' WHERE IDDOCUMENTACAO = 'b4fcc791-45fc-cfef-7030-b9eebfad6238' ");
        // The statement sets a constant value, so running it again writes the same text, and the
        // result is the same however many times the update is applied.
        executor.executarSemPontoVirgula(sql);
    }    
}
