/*
 * Adds an IDCENTROCUSTOPRINCIPAL column to CENTROCUSTO, whose type text comes from ddlUtil, with
 * one ALTER TABLE run by the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao701 extends AtualizacaoDeBancoBase {

	public Atualizacao701(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Both the ADD fragment and the column type come from ddlUtil.getAddColumn() and
		// ddlUtil.getUUID(), so neither is fixed in this statement text.
		sql.append(" ALTER TABLE CENTROCUSTO ADD " + ddlUtil.getAddColumn() + " IDCENTROCUSTOPRINCIPAL " + ddlUtil.getUUID() + " ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
