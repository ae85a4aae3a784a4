/*
 * Creates TCE_CATEGORIAOBJETODESPESA, a reference list of expense-object categories keyed by a
 * generated identifier, in one CREATE TABLE statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao008 extends AtualizacaoDeBancoBase {

	public Atualizacao008(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE TCE_CATEGORIAOBJETODESPESA ( ");
		sql.append("	IDTCECATEGORIAOBJETODESPESA" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCATEGORIAOBJETODESPESA INTEGER NOT NULL, ");
		sql.append("	DESCRICAO VARCHAR(100) NOT NULL, ");
		sql.append("	UFTCE VARCHAR(2) NOT NULL, ");
		sql.append("	CONSTRAINT PK_TCE_CATOBJDESP PRIMARY KEY (IDTCECATEGORIAOBJETODESPESA), ");
		// As in the unit table, the category code is unique per UFTCE value, so code 1 can exist
		// once for 'PR' and once for another UFTCE.
		sql.append("	CONSTRAINT AK_TCE_CATOBJDESP_01 UNIQUE (IDCATEGORIAOBJETODESPESA, UFTCE) ");
		sql.append(" ); ");
		executor.executar(sql);
	}

}
