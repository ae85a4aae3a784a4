/*
 * Creates the FECHAMENTO table in a single executed statement. Each row holds a client, a month
 * and a year, with that month's first and last day stored as timestamps. It also has an active
 * flag and creator/updater audit columns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao640 extends AtualizacaoDeBancoBase{

	public Atualizacao640(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE FECHAMENTO ( ");
		sql.append("	IDFECHAMENTO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	MES INTEGER NOT NULL, ");
		sql.append("	ANO INTEGER NOT NULL, ");
		sql.append("	PRIMEIRODIAMES TIMESTAMP NOT NULL, ");
		sql.append("	ULTIMODIAMES TIMESTAMP NOT NULL, ");
		sql.append("	ATIVO VARCHAR(1) NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_FECHAMENTO PRIMARY KEY (IDFECHAMENTO), ");
		// The unique key covers MES, ANO and IDCLIENTE, so a client can have at most one
		// FECHAMENTO per month and year. For example, a second row for month 3 of the same year
		// and client is rejected.
		sql.append("	CONSTRAINT AK_PK_FECHAMENTO_01 UNIQUE (MES, ANO, IDCLIENTE) ");
		sql.append(" ); ");
		
		executor.executar(sql);
		
	}

}
