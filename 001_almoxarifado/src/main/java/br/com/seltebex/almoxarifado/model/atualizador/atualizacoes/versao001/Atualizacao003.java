/*
 * Creates the TCE_UNIDADEMEDIDA reference table of measurement units, keyed by a generated
 * identifier, with one CREATE TABLE statement sent to the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao003 extends AtualizacaoDeBancoBase {

	public Atualizacao003(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE TCE_UNIDADEMEDIDA ( ");
		sql.append("	IDTCEUNIDADEMEDIDA" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDUNIDADEMEDIDA INTEGER NOT NULL, ");
		sql.append("	DESCRICAOUNIDADEMEDIDA VARCHAR(100) NOT NULL, ");
		sql.append("	UFTCE VARCHAR(2) NOT NULL, ");
		sql.append("	CONSTRAINT PK_TCE_UNIDADEMEDIDA PRIMARY KEY (IDTCEUNIDADEMEDIDA),  ");
		// The pair is unique, so a given IDUNIDADEMEDIDA may repeat only under different UFTCE
		// values; inserting code 1 twice for 'PR' fails.
		sql.append("	CONSTRAINT AK_TCE_UNIDADEMEDIDA_01 UNIQUE (IDUNIDADEMEDIDA, UFTCE) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
