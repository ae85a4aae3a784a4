/*
 * Creates TIPOMOVIMENTACAO, the movement types of each client, each optionally linked to a TCE
 * fuel entry type or exit type. The foreign keys need both TCE tables, from Atualizacao032 and
 * Atualizacao034, to exist before this runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao036 extends AtualizacaoDeBancoBase{

	public Atualizacao036(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE TIPOMOVIMENTACAO ( ");
		sql.append("	IDTIPOMOVIMENTACAO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	NOME VARCHAR(100) NOT NULL, ");
		sql.append("	CATEGORIA VARCHAR(50) NOT NULL, ");
		sql.append("	TIPO VARCHAR(20) NOT NULL, ");
		// TIPOENTRADA and TIPOSAIDA are nullable, and each foreign key checks its column only when
		// it is filled.
		sql.append("	TIPOENTRADA" + ddlUtil.getUUID() + ", ");
		sql.append("	TIPOSAIDA" + ddlUtil.getUUID() + ", ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_TIPOMOVIMENTACAO PRIMARY KEY (IDTIPOMOVIMENTACAO), ");
		// A name may repeat within a client as long as TIPO or CATEGORIA differ, for example the
		// same NOME stored once under each of two TIPO values.
		sql.append("	CONSTRAINT AK_TIPOMOVIMENTACAO_01 UNIQUE (NOME, TIPO, CATEGORIA, IDCLIENTE), ");
		sql.append("	CONSTRAINT FK_TPMOVI_TCE_TPENTCOMB FOREIGN KEY (TIPOENTRADA) REFERENCES TCE_TIPOENTRADACOMBUSTIVEL(IDTCETIPOENTRADACOMBUSTIVEL), ");
		sql.append("	CONSTRAINT FK_TPMOVI_TCE_TPSAICOMB FOREIGN KEY (TIPOSAIDA) REFERENCES TCE_TIPOSAIDACOMBUSTIVEL(IDTCETIPOSAIDACOMBUSTIVEL) ");
		sql.append(" ); ");

		executor.executar(sql);

	}

}
