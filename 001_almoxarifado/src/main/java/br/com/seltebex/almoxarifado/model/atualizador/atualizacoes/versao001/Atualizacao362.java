/*
 * Adds an IDCENTROCUSTO column to INVENTARIO. Its type text comes from ddlUtil.getUUID(), appended
 * right after the name, and Atualizacao363 then puts a foreign key on it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao362 extends AtualizacaoDeBancoBase {

    public Atualizacao362(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        final StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD " + this.ddlUtil.getAddColumn() + " IDCENTROCUSTO" + this.ddlUtil.getUUID() + " ");
        this.executor.executar(sql);
    }
}
