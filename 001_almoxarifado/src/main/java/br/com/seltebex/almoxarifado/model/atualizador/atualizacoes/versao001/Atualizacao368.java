/*
 * Adds an IDCLASSIFICACAOPRODUTOCLASSE column to INVENTARIO using the getUUID type fragment. This
 * completes the group, subgroup and class columns, each of which points at CLASSIFICACAOPRODUTO
 * once its foreign key exists.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao368 extends AtualizacaoDeBancoBase {

    public Atualizacao368(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        final StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE INVENTARIO ADD " + this.ddlUtil.getAddColumn() + " IDCLASSIFICACAOPRODUTOCLASSE" + this.ddlUtil.getUUID() + " ");
        this.executor.executar(sql);
    }
}
