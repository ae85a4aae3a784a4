/*
 * Adds a nullable VALORUNITARIO column to INVENTARIOPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao765 extends AtualizacaoDeBancoBase {

	public Atualizacao765(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// NUMERIC(18, 4) allows 14 integer digits and 4 decimals; with no default, rows already
		// present hold null.
		sql.append(" ALTER TABLE INVENTARIOPRODUTO ADD " + ddlUtil.getAddColumn() + " VALORUNITARIO NUMERIC(18, 4) ");

		this.executor.executar(sql);

	}

}
