/*
 * Database update that creates CHATUSUARIO: a text UUID key, a client id, a status of up to 20
 * characters and the creator and updater audit columns, all required.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao766 extends AtualizacaoDeBancoBase {

	public Atualizacao766(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE CHATUSUARIO ( ");
		// getUUID returns the type with a space on each side, so it joins straight onto the column
		// name and NOT NULL without extra spacing.
		sql.append("	IDCHATUSUARIO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	STATUSCHAT VARCHAR(20) NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_CHATUSUARIO PRIMARY KEY (IDCHATUSUARIO) ");
		sql.append(" ); ");
		executor.executar(sql);
	}

}
