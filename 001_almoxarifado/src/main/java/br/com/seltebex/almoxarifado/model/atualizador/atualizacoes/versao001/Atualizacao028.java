/*
 * Creates the CENTROCUSTO table of cost centres per client and hands the statement to the
 * inherited executor. Key columns get their type from ddlUtil.getUUID().
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao028 extends AtualizacaoDeBancoBase{

	public Atualizacao028(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);

	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE CENTROCUSTO ( ");
		sql.append("	IDCENTROCUSTO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	NOME VARCHAR(100) NOT NULL, ");
		sql.append("	LOCAL VARCHAR(100), ");
		sql.append("	ORGAO VARCHAR(100), ");
		sql.append("	UNIDADE VARCHAR(100), ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_CENTROCUSTO PRIMARY KEY (IDCENTROCUSTO), ");
		// Names are unique per client only: two clients may each have a cost centre named "Obras",
		// but one client cannot register that name twice.
		sql.append("	CONSTRAINT AK_CENTROCUSTO_01 UNIQUE (NOME, IDCLIENTE) ");
		sql.append(" ); ");

		executor.executar(sql);

	}

}
