/*
 * Creates RELACIONAMENTOCENTROCUSTO, which pairs a parent and a child CENTROCUSTO row by their
 * UUIDs and carries the usual creator and updater audit columns. Both IDs are required, and each
 * must exist in CENTROCUSTO through its own foreign key, so this table depends on CENTROCUSTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao600 extends AtualizacaoDeBancoBase {

	public Atualizacao600(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE RELACIONAMENTOCENTROCUSTO( ");
		sql.append("	IDRELACIONAMENTOCENTROCUSTO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCENTROCUSTOPAI" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCENTROCUSTOFILHO" + ddlUtil.getUUID() + " NOT NULL, ");
		
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		
		sql.append("	CONSTRAINT PK_RELACIONAMENTOCENTROCUSTO PRIMARY KEY (IDRELACIONAMENTOCENTROCUSTO), ");
		// Each ordered parent-child pair can appear only once. A under B and B under A are
		// different pairs, so this constraint lets both exist.
		sql.append("	CONSTRAINT AK_RELCENTCUST_01 UNIQUE (IDCENTROCUSTOPAI, IDCENTROCUSTOFILHO), ");
		sql.append("	CONSTRAINT FK_RELCENTCUST_CENTCUST_PAI FOREIGN KEY (IDCENTROCUSTOPAI) REFERENCES CENTROCUSTO(IDCENTROCUSTO), ");
		sql.append("	CONSTRAINT FK_RELCENTCUST_CENTCUST_FILHO FOREIGN KEY (IDCENTROCUSTOFILHO) REFERENCES CENTROCUSTO(IDCENTROCUSTO) ");
		sql.append(" ); ");
		
		this.executor.executar(sql);
	}

}
