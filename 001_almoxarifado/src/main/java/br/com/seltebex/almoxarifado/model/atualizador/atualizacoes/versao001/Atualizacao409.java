/*
 * Adds a nullable VIGENCIAPUBLICACAO TIMESTAMP column to INVENTARIO, leaving it NULL for existing
 * rows. ddlUtil.getAddColumn() provides the text after ADD, and the inherited executor runs it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao409 extends AtualizacaoDeBancoBase {

    public Atualizacao409(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD " + ddlUtil.getAddColumn() + " VIGENCIAPUBLICACAO TIMESTAMP ");
        executor.executar(sql);
    }
}
