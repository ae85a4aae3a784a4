/*
 * Creates the CONFIGURACAOMENSAGEM table, holding a MESESANTESVALIDADE count per client row
 * together with creator and updater audit columns. The key, client and user columns all take their
 * type text from ddlUtil.getUUID(). Atualizacao458 later drops this table, so the table must exist
 * by the time that update runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao455 extends AtualizacaoDeBancoBase {

	public Atualizacao455(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE CONFIGURACAOMENSAGEM ( ");
		// The text from ddlUtil.getUUID() is joined to the column name with no space in between,
		// so it has to begin with its own separator.
		sql.append("	IDCONFIGURACAOMENSAGEM" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	MESESANTESVALIDADE INTEGER NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_CONFIGURACAOMENSAGEM PRIMARY KEY (IDCONFIGURACAOMENSAGEM), ");
		sql.append("	CONSTRAINT AK_CONFIGURACAOMENSAGEM_01 UNIQUE (IDCONFIGURACAOMENSAGEM, IDCLIENTE) ");
		sql.append(" ); ");
		
		executor.executar(sql);
	}

}
