/*
 * Creates DEPOSITOFAVORITO, which links a user to a deposit under a client, with every id column
 * typed through ddlUtil.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao714 extends AtualizacaoDeBancoBase {

	public Atualizacao714(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE DEPOSITOFAVORITO ( ");
		sql.append("	IDDEPOSITOFAVORITO " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDUSUARIO " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDDEPOSITO " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE " + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	CONSTRAINT PK_DEPOSITOFAVORITO PRIMARY KEY (IDDEPOSITOFAVORITO), ");
		// A user can mark a given deposit only once. A second row with the same IDUSUARIO and
		// IDDEPOSITO is rejected even if its IDCLIENTE differs, because IDCLIENTE is not part of
		// this key.
		sql.append("	CONSTRAINT AK_DEPOSITOFAVORITO_01 UNIQUE (IDUSUARIO, IDDEPOSITO) ");
		sql.append(" ); ");
		executor.executar(sql);
	}
}
