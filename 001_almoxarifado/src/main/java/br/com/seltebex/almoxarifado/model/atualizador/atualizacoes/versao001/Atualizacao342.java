/*
 * Sets the CORPO of a single DOCUMENTACAO row to help text for the movement-type creation form,
 * which lists the five movement kinds the form offers.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao342 extends AtualizacaoDeBancoBase {

    public Atualizacao342(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    public void processar() {
        StringBuilder sql = new StringBuilder();              
        // The whole body sits inside one single-quoted SQL literal, so any apostrophe added to
        // this text would have to be written as two to keep the statement valid.
        sql.append(" UPDATE DOCUMENTACAO SET CORPO = 'Nesta tela, deverão ser inseridas as informações do tipo de movimentação que se pretende criar. Os tipos de movimentação disponíveis para cadastro são: “Entrada”, “Saída”, “Transferência”, “Devolução entre depósitos” e “Devolução para o fornecedor”.\n\n");
        sql.append("Tais informações serão refletidas na tela principal do cadastro de tipo de movimentação, além dos menus de movimento.' WHERE IDDOCUMENTACAO = '029f2da4-bd14-bba2-c19a-749bc23a3aed' ");
        executor.executar(sql);
    }    
}
