/*
 * Creates SOLICITACAORETIRADA in one CREATE TABLE statement. Each row carries a NUMERO that is
 * unique per IDCLIENTE, a PESSOA solicitante and a CENTROCUSTO, with SITUACAO text, an optional
 * REQUISICAOCOMPRA and audit columns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao115 extends AtualizacaoDeBancoBase {
	
	public Atualizacao115(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE SOLICITACAORETIRADA ( ");
		
		// Each ID column gets its type from ddlUtil.getUUID(), appended directly after the name as
		// in the other tables.
		sql.append("	IDSOLICITACAORETIRADA" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		
		sql.append("	NUMERO INTEGER NOT NULL, ");
		sql.append("	DATA TIMESTAMP NOT NULL, ");
		sql.append("	IDPESSOASOLICITANTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCENTROCUSTO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	REQUISICAOCOMPRA VARCHAR(200), ");
		// SITUACAO is free text of up to 25 characters, and the schema does not restrict its
		// values.
		sql.append("	SITUACAO VARCHAR(25) NOT NULL, ");

		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		
		sql.append("	CONSTRAINT PK_SOLICITACAORETIRADA PRIMARY KEY (IDSOLICITACAORETIRADA), ");
		sql.append("	CONSTRAINT AK_SOLICITACAORETIRADA_01 UNIQUE (NUMERO, IDCLIENTE), ");
		sql.append("	CONSTRAINT FK_SOLICITACAORETIRADA_PESSOA FOREIGN KEY (IDPESSOASOLICITANTE) REFERENCES PESSOA(IDPESSOA), ");
		// This key uses the shortened name FK_SOLIRET_CENTCUST, while the PESSOA key keeps the
		// full table name.
		sql.append("	CONSTRAINT FK_SOLIRET_CENTCUST FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO) ");
		
		sql.append(" ); ");		
		
		executor.executar(sql);
	}

	
}
