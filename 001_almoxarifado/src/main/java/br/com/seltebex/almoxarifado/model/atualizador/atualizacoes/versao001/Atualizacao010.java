/*
 * Creates TCE_TIPOOBJETODESPESA, a reference list of expense-object types with an optional source
 * table name and a one-character quantity flag, in one CREATE TABLE statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao010 extends AtualizacaoDeBancoBase {

	public Atualizacao010(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE TCE_TIPOOBJETODESPESA ( ");
		sql.append("	IDTCETIPOOBJETODESPESA" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDTIPOOBJETODESPESA INTEGER NOT NULL, ");
		sql.append("	DESCRICAOTIPOOBJETODESPESA VARCHAR(100) NOT NULL, ");
		sql.append("	TABELAORIGEM VARCHAR(200), ");
		// VARCHAR(1) holds a single letter; the seed rows of Atualizacao011 use 'S' and 'N'.
		sql.append("	EXIGEQUANTIDADE VARCHAR(1) NOT NULL, ");
		sql.append("	UFTCE VARCHAR(2) NOT NULL, ");
		sql.append("	CONSTRAINT PK_TCE_TIPOOBJETODESPESA PRIMARY KEY (IDTCETIPOOBJETODESPESA), ");
		// The type code is unique per UFTCE value, as in the other reference tables.
		sql.append("	CONSTRAINT AK_TCE_TIPOOBJETODESPESA_01 UNIQUE (IDTIPOOBJETODESPESA, UFTCE) ");
		sql.append(" ); ");
		executor.executar(sql);
	}

}
