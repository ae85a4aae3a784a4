/*
 * Migration step whose processar creates table COMPARTILHAMENTOTABELA. Each row ties a user client
 * and a parent client to a table name, and the three ID columns take their type from
 * ddlUtil.getUUID().
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao485 extends AtualizacaoDeBancoBase {

	public Atualizacao485(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE COMPARTILHAMENTOTABELA( ");
		// The column name is followed directly by getUUID() with no space between them, so that
		// value must bring its own leading whitespace.
		sql.append("	IDCOMPARTILHAMENTOTABELA" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTEPAITABELA" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTEUSUARIO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	TABELA VARCHAR(200) NOT NULL, ");
		sql.append("	CONSTRAINT PK_COMPARTILHAMENTOTABELA PRIMARY KEY (IDCOMPARTILHAMENTOTABELA), ");
		// Each IDCLIENTEUSUARIO may hold only one row per TABELA. For example, a second row for
		// the same user and table is rejected even if IDCLIENTEPAITABELA differs.
		sql.append("	CONSTRAINT AK_COMPARTILHAMENTOTABELA_01 UNIQUE (IDCLIENTEUSUARIO, TABELA), ");
		sql.append("	CONSTRAINT AK_COMPARTILHAMENTOTABELA_02 UNIQUE (IDCLIENTEPAITABELA, IDCLIENTEUSUARIO, TABELA) ");
		sql.append(" ); ");

		executor.executar(sql);

	}

}
