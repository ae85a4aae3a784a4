/*
 * Creates CONFIGURACAOMENSAGEMVALIDADE with the same columns as the CONFIGURACAOMENSAGEM table
 * dropped in Atualizacao458, except that the key column is named IDCONFIGURACAOMENSAGEMVALIDADE
 * and the primary key is the only constraint, with no unique pairing of key and IDCLIENTE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao459 extends AtualizacaoDeBancoBase {

	public Atualizacao459(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE CONFIGURACAOMENSAGEMVALIDADE ( ");
		sql.append("	IDCONFIGURACAOMENSAGEMVALIDADE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	MESESANTESVALIDADE INTEGER NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_CONFIGMENVAL PRIMARY KEY (IDCONFIGURACAOMENSAGEMVALIDADE) ");
		sql.append(" ); ");
		
		executor.executar(sql);
	}

}
