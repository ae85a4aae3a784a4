/*
 * Creates CLASSIFICACAOPRODUTO, a per-client tree of product classifications. Each row holds a
 * replenishment time, a history time, a safety percentage, a category, and creator and updater
 * audit columns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao006 extends AtualizacaoDeBancoBase {

	public Atualizacao006(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE CLASSIFICACAOPRODUTO( ");
		sql.append("	IDCLASSIFICACAOPRODUTO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	TIPO VARCHAR(50) NOT NULL, ");
		sql.append("	CODIGO INTEGER NOT NULL, ");
		sql.append("	NOME VARCHAR(250) NOT NULL, ");
		sql.append("	TEMPOREPOSICAO INTEGER NOT NULL, ");
		sql.append("	TEMPOHISTORICO INTEGER NOT NULL, ");
		// NUMERIC(4,2) keeps two decimals within four digits, so values run up to 99.99: 15.5 is
		// stored as 15.50, while 100.00 is rejected.
		sql.append("	PERCENTUALSEGURANCA NUMERIC(4,2) NOT NULL, ");
		sql.append("	CATEGORIA VARCHAR(50) NOT NULL, ");
		// Unlike the other id columns, this one has no NOT NULL, so a classification with a null
		// parent is a root of the tree.
		sql.append("	IDCLASSIFICACAOPRODUTOPAI" + ddlUtil.getUUID() + ", ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_CLASSIFICACAOPRODUTO PRIMARY KEY (IDCLASSIFICACAOPRODUTO), ");
		sql.append("	CONSTRAINT AK_CLASSIFICACAOPRODUTO_01 UNIQUE (IDCLIENTE, TIPO, CODIGO), ");
		// The parent key references this same table, so a child row can only be inserted after its
		// parent row exists.
		sql.append(
				"	CONSTRAINT FK_CLASSPROD_CLASSPROD FOREIGN KEY (IDCLASSIFICACAOPRODUTOPAI) REFERENCES CLASSIFICACAOPRODUTO(IDCLASSIFICACAOPRODUTO) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
