/*
 * Creates DEPOSITOENDERECO, the addressable locations inside each deposit, arranged as a tree
 * through a nullable parent key in the same table. It references DEPOSITO, so Atualizacao029 must
 * have run first, and the DDL goes through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao037 extends AtualizacaoDeBancoBase{

	public Atualizacao037(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);

	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE DEPOSITOENDERECO ( ");
		sql.append("	IDDEPOSITOENDERECO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");						
		// CODIGOENDERECO is typed by ddlUtil.getUUID() like the keys. AK_DEPOSITOENDERECO_01 keeps
		// it unique within a deposit but allows the same code in another deposit.
		sql.append("	CODIGOENDERECO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DESCRICAO VARCHAR(50) NOT NULL, ");
		sql.append("	ENDERECO VARCHAR(250) NOT NULL, ");
		sql.append("	CODIGOBARRAS VARCHAR(50) NOT NULL, ");
		// This stays empty for a top-level location. When filled, FK_DEPEND_DEPENDPAI requires it
		// to name an existing row.
		sql.append("	IDDEPOSITOENDERECOPAI" + ddlUtil.getUUID() + ", ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_DEPOSITOENDERECO PRIMARY KEY (IDDEPOSITOENDERECO), ");
		sql.append("	CONSTRAINT AK_DEPOSITOENDERECO_01 UNIQUE (CODIGOENDERECO, IDDEPOSITO), ");
		sql.append("	CONSTRAINT FK_DEPOSITOENDERECO_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO), ");
		sql.append("	CONSTRAINT FK_DEPEND_DEPENDPAI FOREIGN KEY (IDDEPOSITOENDERECOPAI) REFERENCES DEPOSITOENDERECO(IDDEPOSITOENDERECO) ");
		sql.append(" ); ");

		executor.executar(sql);

	}

}
