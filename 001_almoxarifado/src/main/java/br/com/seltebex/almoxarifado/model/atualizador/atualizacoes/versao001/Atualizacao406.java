/*
 * Adds a nullable COMISSAORESPONSAVEL VARCHAR(100) column to INVENTARIO. The text from
 * ddlUtil.getAddColumn() sits between ADD and the column name, and the inherited executor runs the
 * one statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao406 extends AtualizacaoDeBancoBase {

    public Atualizacao406(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD " + ddlUtil.getAddColumn() + " COMISSAORESPONSAVEL VARCHAR(100) ");
        executor.executar(sql);
    }
}
