/*
 * Migration step whose processar adds a nullable IDCLIENTE column, typed by ddlUtil.getUUID(), to
 * DEPOSITOESTRUTURA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao486 extends AtualizacaoDeBancoBase {

	public Atualizacao486(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Stays nullable here because existing rows have no value yet. Atualizacao487 fills the
		// column and Atualizacao488 then makes it NOT NULL.
		sql.append(" ALTER TABLE DEPOSITOESTRUTURA ADD " + ddlUtil.getAddColumn() + " IDCLIENTE" + ddlUtil.getUUID() + " ");

		executor.executar(sql);
	}

}
