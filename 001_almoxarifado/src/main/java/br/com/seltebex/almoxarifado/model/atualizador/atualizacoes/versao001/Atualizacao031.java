/*
 * Creates DEPOSITOESTRUTURA, a tree of named structure levels inside each deposit, and runs it
 * through the inherited executor. Each row points to its DEPOSITO and, optionally, to a parent row
 * in the same table, so DEPOSITO must exist before this runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao031 extends AtualizacaoDeBancoBase{

	public Atualizacao031(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE DEPOSITOESTRUTURA ( ");
		sql.append("	IDDEPOSITOESTRUTURA" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");						
		sql.append("	NOME VARCHAR(50) NOT NULL, ");
		sql.append("	SIGLA VARCHAR(10) NOT NULL, ");
		sql.append("	QUANTIDADEMEDIA INTEGER, ");
		// ESTRUTURAPAI has no NOT NULL, so it stays empty for a top-level structure.
		// FK_DEPEST_DEPESTPAI only checks that a filled value names an existing row.
		sql.append("	ESTRUTURAPAI" + ddlUtil.getUUID() + ", ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_DEPOSITOESTRUTURA PRIMARY KEY (IDDEPOSITOESTRUTURA), ");
		// A name may repeat across deposits but not within one deposit.
		sql.append("	CONSTRAINT AK_DEPOSITOESTRUTURA_01 UNIQUE (NOME, IDDEPOSITO), ");
		sql.append("	CONSTRAINT FK_DEPOSITOESTRUTURA_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO), ");
		sql.append("	CONSTRAINT FK_DEPEST_DEPESTPAI FOREIGN KEY (ESTRUTURAPAI) REFERENCES DEPOSITOESTRUTURA(IDDEPOSITOESTRUTURA) ");
		sql.append(" ); ");

		executor.executar(sql);

	}

}
