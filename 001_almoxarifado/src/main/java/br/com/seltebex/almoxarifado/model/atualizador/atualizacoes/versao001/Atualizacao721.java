/*
 * Creates a per-client table holding a database URL, a user name and a password, plus creator and
 * updater audit columns. ddlUtil decides whether the PostgreSQL or the Oracle CREATE TABLE runs.
 * Both branches define the same columns and constraints and differ only in the table, key column
 * and constraint names. Code that reads this table must use the name for its database:
 * CONFIGURACAOINTEGRACAOPRONTUARIO on PostgreSQL and CONFIGINTEGRACAOPRONT on Oracle.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao721 extends AtualizacaoDeBancoBase {

	public Atualizacao721(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		if (ddlUtil.ehBancoPostgres()) {
			sql.append(" CREATE TABLE CONFIGURACAOINTEGRACAOPRONTUARIO ( ");
			sql.append("	IDCONFIGURACAOINTEGRACAOPRONTUARIO " + ddlUtil.getUUID() + "NOT NULL, ");
			sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
			// URLBANCODADOS takes up to 250 characters, and USUARIO and SENHA up to 100 each. All
			// three are required.
			sql.append("	URLBANCODADOS VARCHAR(250) NOT NULL, ");
			sql.append("	USUARIO VARCHAR(100) NOT NULL, ");
			sql.append("	SENHA VARCHAR(100) NOT NULL, ");
			sql.append("	IDUSUARIOCRIADOR " + ddlUtil.getUUID() + " NOT NULL, ");
			sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
			sql.append("	IDUSUARIOATUALIZADOR " + ddlUtil.getUUID() + " NOT NULL, ");
			sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
			sql.append("	CONSTRAINT PK_CONFIGURACAOINTEGRACAOPRONTUARIO PRIMARY KEY (IDCONFIGURACAOINTEGRACAOPRONTUARIO), ");
			sql.append("	CONSTRAINT AK_PK_CONFIGURACAOINTEGRACAOPRONTUARIO_01 UNIQUE (IDCONFIGURACAOINTEGRACAOPRONTUARIO, IDCLIENTE) ");
			sql.append(" ); ");
		} else if (ddlUtil.ehBancoOracle()) {
			// The Oracle names are shortened. CONFIGURACAOINTEGRACAOPRONTUARIO has 32 characters
			// and CONFIGINTEGRACAOPRONT has 21. The longest Oracle identifier here,
			// AK_PK_CONFIGINTEGRACAOPRONT_01, has exactly 30, the length limit Oracle has long
			// placed on identifiers.
			sql.append(" CREATE TABLE CONFIGINTEGRACAOPRONT ( ");
			sql.append("	IDCONFIGINTEGRACAOPRONT " + ddlUtil.getUUID() + "NOT NULL, ");
			sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
			sql.append("	URLBANCODADOS VARCHAR(250) NOT NULL, ");
			sql.append("	USUARIO VARCHAR(100) NOT NULL, ");
			sql.append("	SENHA VARCHAR(100) NOT NULL, ");
			sql.append("	IDUSUARIOCRIADOR " + ddlUtil.getUUID() + " NOT NULL, ");
			sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
			sql.append("	IDUSUARIOATUALIZADOR " + ddlUtil.getUUID() + " NOT NULL, ");
			sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
			sql.append("	CONSTRAINT PK_CONFIGINTEGRACAOPRONT PRIMARY KEY (IDCONFIGINTEGRACAOPRONT), ");
			sql.append("	CONSTRAINT AK_PK_CONFIGINTEGRACAOPRONT_01 UNIQUE (IDCONFIGINTEGRACAOPRONT, IDCLIENTE) ");
			sql.append(" ); ");
		} else {
			sql.append(" ALTER TABLE  ");
		}
		executor.executar(sql);
	}
}
