/*
 * Creates ORDEMSEPARACAO with a NUMERO unique per IDCLIENTE, a date, SITUACAO text, an optional
 * DATAFINALIZADA, audit columns and a primary key. Unlike the other new tables, it declares no
 * foreign keys.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao118 extends AtualizacaoDeBancoBase {
	
	public Atualizacao118(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE ORDEMSEPARACAO ( ");
		
		sql.append("	IDORDEMSEPARACAO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		
		sql.append("	NUMERO INTEGER NOT NULL, ");
		sql.append("	DATA TIMESTAMP NOT NULL, ");
		sql.append("	SITUACAO VARCHAR(25) NOT NULL, ");
		// DATAFINALIZADA is the only nullable column, so rows can be inserted before it is known.
		sql.append("	DATAFINALIZADA TIMESTAMP, ");

		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		
		sql.append("	CONSTRAINT PK_ORDEMSEPARACAO PRIMARY KEY (IDORDEMSEPARACAO), ");
		// Atualizacao120 and Atualizacao123 later point SOLICITACAOPRODUTO and MOVIMENTOSAIDA at
		// this table's IDORDEMSEPARACAO, so it must exist before they run.
		sql.append("	CONSTRAINT AK_ORDEMSEPARACAO_01 UNIQUE (NUMERO, IDCLIENTE) ");
		
		sql.append(" ); ");	
		
		executor.executar(sql);
	}

	
}
