/*
 * Creates the TCE_TIPOSAIDACOMBUSTIVEL lookup of fuel exit types per state code UFTCE, with its
 * key column typed by ddlUtil.getUUID().
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao034 extends AtualizacaoDeBancoBase{

	public Atualizacao034(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE TCE_TIPOSAIDACOMBUSTIVEL ( ");
		sql.append("	IDTCETIPOSAIDACOMBUSTIVEL" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDTIPOSAIDACOMBUSTIVEL INTEGER NOT NULL, ");						
		sql.append("	DESCRICAOTIPOSAIDACOMBUSTIVEL VARCHAR(100) NOT NULL, ");
		sql.append("	UFTCE VARCHAR(2) NOT NULL, ");
		sql.append("	CONSTRAINT PK_TCE_TIPOSAIDACOMBUSTIVEL PRIMARY KEY (IDTCETIPOSAIDACOMBUSTIVEL), ");
		// As in the entry-type table, a numeric code may repeat only across states: code 99, for
		// example, may exist once per UFTCE value.
		sql.append("	CONSTRAINT AK_TCE_TIPOSAIDACOMBUSTIVEL_01 UNIQUE (IDTIPOSAIDACOMBUSTIVEL, UFTCE) ");
		sql.append(" ); ");

		executor.executar(sql);

	}

}
