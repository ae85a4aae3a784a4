/*
 * Creates RECEBEMENSAGEM, where each row belongs to a client and carries a TIPO of at most 20
 * characters, optional IDUSUARIO and IDPAPEL references, and creator and updater audit fields.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao457 extends AtualizacaoDeBancoBase {

	public Atualizacao457(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE RECEBEMENSAGEM ( ");
		sql.append("	IDRECEBEMENSAGEM" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		// Without NOT NULL here and on IDPAPEL, a row may name a user, a role, both or neither;
		// only the primary key is declared, so no foreign key checks these ids.
		sql.append("	IDUSUARIO" + ddlUtil.getUUID() + ", ");
		sql.append("	IDPAPEL" + ddlUtil.getUUID() + ", ");
		sql.append("	TIPO VARCHAR(20) NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		sql.append("	CONSTRAINT PK_RECEBEMENSAGEM PRIMARY KEY (IDRECEBEMENSAGEM) ");
		sql.append(" ); ");
		
		executor.executar(sql);
	}

}
