/*
 * Adds the INTEGER column CODIGORESPONSAVEL to PESSOA, using the ADD syntax that
 * ddlUtil.getAddColumn() gives for the dialect.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao322 extends AtualizacaoDeBancoBase {

    public Atualizacao322(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // No default or NOT NULL is set, so existing PESSOA rows hold NULL in the new column.
        sql.append(" ALTER TABLE PESSOA ADD " + ddlUtil.getAddColumn() + " CODIGORESPONSAVEL INTEGER ");
        executor.executar(sql);
    }

}
