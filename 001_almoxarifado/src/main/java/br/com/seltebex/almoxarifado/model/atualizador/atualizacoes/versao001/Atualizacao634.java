/*
 * Creates the INTEGRACAO table in one CREATE TABLE statement, built in a StringBuilder and passed
 * to the inherited executor. The identifier column types come from ddlUtil, so the DDL follows
 * whatever type text it returns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao634 extends AtualizacaoDeBancoBase{

	public Atualizacao634(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE INTEGRACAO ( ");
		// The type text from getUUID is joined straight onto the column name, and no space is
		// added here.
		sql.append("	IDINTEGRACAO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	NOME VARCHAR(250) NOT NULL, ");
		sql.append("	URL VARCHAR(250) NOT NULL, ");
		sql.append("	LOGIN VARCHAR(250), ");
		sql.append("	SENHA VARCHAR(250), ");
		sql.append("	CHAVEACESSO VARCHAR(250), ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_INTEGRACAO PRIMARY KEY (IDINTEGRACAO), ");
		// One client cannot have two integrations with the same NOME. Inserting a second row with
		// an equal NOME and IDCLIENTE pair fails.
		sql.append("	CONSTRAINT AK_INTEGRACAO_01 UNIQUE (NOME, IDCLIENTE) ");
		sql.append(" ); ");
		
		executor.executar(sql);
		
	}

}
