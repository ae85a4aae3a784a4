/*
 * Copies each TCE_OBJETODESPESA row's code from the IDTIPOOBJETODESPESA of the matching
 * TCE_TIPOOBJETODESPESA row, joined on IDTCETIPOOBJETODESPESA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao160 extends AtualizacaoDeBancoBase {

    public Atualizacao160(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        // Rows without a matching type get null, and more than one matching type row makes the
        // update fail.
        sql.append(" UPDATE TCE_OBJETODESPESA SET CODIGO = (SELECT IDTIPOOBJETODESPESA FROM TCE_TIPOOBJETODESPESA WHERE TCE_TIPOOBJETODESPESA.IDTCETIPOOBJETODESPESA = TCE_OBJETODESPESA.IDTCETIPOOBJETODESPESA)  ");

        executor.executar(sql);
    }
}
