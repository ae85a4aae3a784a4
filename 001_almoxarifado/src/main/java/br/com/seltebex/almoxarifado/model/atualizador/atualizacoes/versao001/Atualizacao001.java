/*
 * Creates the LOG table, one row per user action on a row of a named table. It builds one CREATE
 * TABLE statement and passes it to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao001 extends AtualizacaoDeBancoBase {

	public Atualizacao001(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE LOG ");
		sql.append(" ( ");
		// No spaces are added around the ddlUtil.getUUID() fragment, so that fragment must carry
		// its own spacing and column type for the statement to parse.
		sql.append("   IDLOG" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("   IDUSUARIO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("   DATA TIMESTAMP NOT NULL, ");
		sql.append("   ACAO INTEGER NOT NULL, ");
		sql.append("   NOMETABELA VARCHAR(255) NOT NULL, ");
		sql.append("   VALORCHAVEPRIMARIA VARCHAR(255) NOT NULL, ");
		sql.append("   IP VARCHAR(50), ");
		sql.append("   CONSTRAINT PK_LOG PRIMARY KEY (IDLOG) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
