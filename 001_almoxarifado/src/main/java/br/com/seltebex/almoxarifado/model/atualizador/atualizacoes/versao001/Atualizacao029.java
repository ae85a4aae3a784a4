/*
 * Creates the DEPOSITO table of warehouses per client, with address, contact and flag columns, and
 * sends the statement to the inherited executor. Atualizacao030 adds a column to this table, and
 * DEPOSITOESTRUTURA and DEPOSITOENDERECO reference its key, so this must run before them.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao029 extends AtualizacaoDeBancoBase {

	public Atualizacao029(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE DEPOSITO ( ");
		sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");						
		sql.append("	NOME VARCHAR(250) NOT NULL, ");
		// VIRTUAL and ATIVO are one-character flags. The schema does not restrict which characters
		// they may hold.
		sql.append("	VIRTUAL VARCHAR(1) NOT NULL, ");
		sql.append("	NUMERO VARCHAR(10), ");
		sql.append("	COMPLEMENTO VARCHAR(50), ");
		sql.append("	BAIRRO VARCHAR(50), ");
		sql.append("	ESTADO VARCHAR(2), ");
		sql.append("	CIDADE INTEGER, ");
		sql.append("	CEP VARCHAR(8), ");
		sql.append("	TELEFONE VARCHAR(11), ");
		sql.append("	CELULAR VARCHAR(11), ");
		sql.append("	EMAIL VARCHAR(50), ");
		sql.append("	ATIVO VARCHAR(1)NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_DEPOSITO PRIMARY KEY (IDDEPOSITO), ");
		// VIRTUAL is part of the key, so one client may have a virtual deposit and a non-virtual
		// deposit with the same name.
		sql.append("	CONSTRAINT AK_DEPOSITO_01 UNIQUE (NOME, VIRTUAL, IDCLIENTE) ");
		sql.append(" ); ");

		executor.executar(sql);

	}

}
