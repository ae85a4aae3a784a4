/*
 * Creates the TCE_TIPOENTRADACOMBUSTIVEL lookup of fuel entry types per state code UFTCE. It has a
 * key column typed by ddlUtil.getUUID() and a numeric code beside it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao032 extends AtualizacaoDeBancoBase{

	public Atualizacao032(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE TCE_TIPOENTRADACOMBUSTIVEL ( ");
		sql.append("	IDTCETIPOENTRADACOMBUSTIVEL" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDTIPOENTRADACOMBUSTIVEL INTEGER NOT NULL, ");						
		sql.append("	DESCRICAO VARCHAR(100) NOT NULL, ");
		sql.append("	UFTCE VARCHAR(2) NOT NULL, ");
		sql.append("	CONSTRAINT PK_TCE_TIPOENTRADACOMBUSTIVEL PRIMARY KEY (IDTCETIPOENTRADACOMBUSTIVEL), ");
		// The numeric code is unique per UFTCE, so code 1 can exist once for PR and again for
		// another state.
		sql.append("	CONSTRAINT AK_TCE_TIPOENTCOMBUSTIVEL_01 UNIQUE (IDTIPOENTRADACOMBUSTIVEL, UFTCE) ");
		sql.append(" ); ");

		executor.executar(sql);

	}

}
