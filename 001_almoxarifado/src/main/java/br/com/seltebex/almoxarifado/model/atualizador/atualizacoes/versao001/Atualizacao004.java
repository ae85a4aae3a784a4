/*
 * Creates UNIDADE, a per-client unit with sigla, name, and creator and updater audit columns. Each
 * unit is tied to one TCE_UNIDADEMEDIDA entry.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao004 extends AtualizacaoDeBancoBase {

	public Atualizacao004(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE UNIDADE ( ");
		sql.append("	IDUNIDADE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	SIGLA VARCHAR(10) NOT NULL, ");
		sql.append("	NOME VARCHAR(250) NOT NULL, ");
		// This column is NOT NULL and carries the foreign key below, so every UNIDADE row must
		// point at an existing TCE_UNIDADEMEDIDA row. Atualizacao003 must have run first, and rows
		// such as those seeded by Atualizacao005 must exist before any unit is inserted.
		sql.append("	UNIDADERELACIONADA" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append(" 	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append(" 	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append(" 	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_UNIDADE PRIMARY KEY (IDUNIDADE), ");
		sql.append(
				"	CONSTRAINT FK_UNIDADE_TCE_UNIDADEMEDIDA FOREIGN KEY (UNIDADERELACIONADA) REFERENCES TCE_UNIDADEMEDIDA(IDTCEUNIDADEMEDIDA) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
