/*
 * Creates the DERIVACAOCOMPONENTE table. processar builds one CREATE TABLE statement in a
 * StringBuilder, takes the identifier column types from the inherited ddlUtil, and passes the
 * statement to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao013 extends AtualizacaoDeBancoBase {

	public Atualizacao013(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" CREATE TABLE DERIVACAOCOMPONENTE ( ");
		// No space separates the column name, the ddlUtil.getUUID() text and NOT NULL, so that
		// text must carry its own surrounding whitespace.
		sql.append("	IDDERIVACAOCOMPONENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	SIGLA VARCHAR(10) NOT NULL, ");
		sql.append("	NOME VARCHAR(250) NOT NULL, ");
		// The parent link is nullable, so a top-level row leaves it null; the foreign key at the
		// end points it back into this same table.
		sql.append("	IDDERIVACAOCOMPONENTEPAI" + ddlUtil.getUUID() + ",  ");
		sql.append("	IDUSUARIOCRIADOR"	+ ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_DERIVACAOCOMPONENTE PRIMARY KEY (IDDERIVACAOCOMPONENTE), ");
		sql.append("	CONSTRAINT AK_DERIVACAOCOMPONENTE_01 UNIQUE (SIGLA, NOME, IDCLIENTE), ");
		sql.append("	CONSTRAINT FK_DERIVCOMP_DERIVCOMP "
				+ "FOREIGN KEY (IDDERIVACAOCOMPONENTEPAI) REFERENCES "
				+ "DERIVACAOCOMPONENTE(IDDERIVACAOCOMPONENTE) ");
		sql.append(" ); ");

		executor.executar(sql);
	}

}
