/*
 * Adds a nullable DATAPUBLICACAO TIMESTAMP column to INVENTARIO, so existing rows get NULL. The
 * text from ddlUtil.getAddColumn() follows ADD, and the inherited executor runs the statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao408 extends AtualizacaoDeBancoBase {

    public Atualizacao408(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD " + ddlUtil.getAddColumn() + " DATAPUBLICACAO TIMESTAMP ");
        executor.executar(sql);
    }
}
