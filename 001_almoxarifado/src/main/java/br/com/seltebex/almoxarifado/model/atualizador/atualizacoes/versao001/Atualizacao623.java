/*
 * Creates the LINK table, which holds per-client named URLs with an ordering value and creator and
 * updater audit columns, in one CREATE TABLE statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao623 extends AtualizacaoDeBancoBase {

	public Atualizacao623(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE LINK ( ");
		// ddlUtil.getUUID() is appended directly after the column name with no space, so its
		// return value has to supply the separator before the type.
		sql.append("	IDLINK" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");		
		sql.append("	NOME VARCHAR(11) NOT NULL, ");
		sql.append("	URL VARCHAR(250) NOT NULL, ");
		sql.append("	ORDEM INTEGER NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");		
		sql.append("	CONSTRAINT PK_LINK PRIMARY KEY (IDLINK), ");
		// The same NOME may appear under different clients but only once within a single client.
		sql.append("	CONSTRAINT AK_LINK_01 UNIQUE (NOME, IDCLIENTE) ");
		sql.append(" ); ");
		
		executor.executar(sql);
	}

}
