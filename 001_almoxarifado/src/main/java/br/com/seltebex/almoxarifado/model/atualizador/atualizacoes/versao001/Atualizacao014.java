/*
 * Creates the OCORRENCIAPRODUTO table with one CREATE TABLE statement, which processar builds and
 * passes to the inherited executor; Atualizacao017 later declares a foreign key into this table.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao014 extends AtualizacaoDeBancoBase {

	public Atualizacao014(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE OCORRENCIAPRODUTO ( ");
		sql.append("	IDOCORRENCIAPRODUTO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	CODIGO INTEGER NOT NULL, ");
		sql.append("	DESCRICAO VARCHAR(250) NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR"	+ ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_OCORRENCIAPRODUTO PRIMARY KEY (IDOCORRENCIAPRODUTO), ");
		// Uniqueness is per IDCLIENTE: two clients may each hold CODIGO 1 with the same DESCRICAO,
		// but one client cannot repeat that pair.
		sql.append("	CONSTRAINT AK_OCORRENCIAPRODUTO_01 UNIQUE (DESCRICAO, CODIGO, IDCLIENTE) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
