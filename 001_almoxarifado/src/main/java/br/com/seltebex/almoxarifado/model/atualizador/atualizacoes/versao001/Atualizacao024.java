/*
 * Creates the PESSOA table in one CREATE TABLE statement, which processar builds in a
 * StringBuilder with identifier column types from the inherited ddlUtil and then passes to the
 * inherited executor. The table references only itself, so no other table has to exist before it
 * is created.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao024 extends AtualizacaoDeBancoBase {

	public Atualizacao024(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE PESSOA ( ");
		sql.append("	IDPESSOA" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	CODIGO INTEGER NOT NULL, ");
		sql.append("	TIPO VARCHAR(10) NOT NULL, ");
		sql.append("	NOME VARCHAR(100) NOT NULL, ");
		sql.append("	ESTADO VARCHAR(2) NOT NULL, ");
		sql.append("	CIDADE INTEGER NOT NULL, ");
		sql.append("	RUA VARCHAR(100) NOT NULL, ");
		sql.append("	NUMERO VARCHAR(10) NOT NULL, ");
		sql.append("	COMPLEMENTO VARCHAR(50), ");
		sql.append("	BAIRRO VARCHAR(50) NOT NULL, ");
		// The text lengths cap what fits: CEP takes up to 8 characters, and TELEFONE and CELULAR
		// take up to 11 each.
		sql.append("	CEP VARCHAR(8) NOT NULL, ");
		sql.append("	TELEFONE VARCHAR(11), ");
		sql.append("	CELULAR VARCHAR(11), ");
		sql.append("	EMAIL VARCHAR(50), ");
		sql.append("	CPFCNPJ VARCHAR(14) NOT NULL, ");
		sql.append("	CNH VARCHAR(20), ");
		sql.append("	PRIMEIRAHABILITACAO TIMESTAMP, ");
		sql.append("	EMISSAO TIMESTAMP, ");
		sql.append("	VALIDADE TIMESTAMP, ");
		sql.append("	SITUACAO VARCHAR(30), ");
		sql.append("	CATEGORIA VARCHAR(2), ");
		sql.append("	RG VARCHAR(11), ");
		sql.append("	SEXO VARCHAR(1), ");
		sql.append("	ENDERECOWEB VARCHAR(50), ");
		// RESPONSAVEL is nullable and points back into PESSOA through FK_PESSOA_PESSOA, so a row
		// with no such link stores null.
		sql.append("	RESPONSAVEL" + ddlUtil.getUUID() + ", ");
		sql.append("	IDUSUARIOCRIADOR"	+ ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_PESSOA PRIMARY KEY (IDPESSOA), ");
		// CPFCNPJ is unique only within one IDCLIENTE, so the same value may appear under two
		// different clients.
		sql.append("	CONSTRAINT AK_PESSOA_01 UNIQUE (CPFCNPJ, IDCLIENTE), ");
		sql.append("	CONSTRAINT FK_PESSOA_PESSOA "
				+ "FOREIGN KEY (RESPONSAVEL) REFERENCES "
				+ "PESSOA(IDPESSOA) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
