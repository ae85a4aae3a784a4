/*
 * Database update that adds ORIGEM, up to 20 characters, and DISPENSADO, one character, to
 * SOLICITACAOPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao772 extends AtualizacaoDeBancoBase {

	public Atualizacao772(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// No default or NOT NULL is given, so existing rows hold null in both columns afterwards.
		sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD " + ddlUtil.getAddColumn() + " ORIGEM VARCHAR(20); ");
		sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD " + ddlUtil.getAddColumn() + " DISPENSADO VARCHAR(1); ");
		executor.executar(sql);
	}

}
