/*
 * Database update that adds BLOQUEADO, one character, and MOTIVOBLOQUEIO, up to 250 characters, to
 * PRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao771 extends AtualizacaoDeBancoBase {

	public Atualizacao771(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Neither column has a default or NOT NULL, so existing product rows hold null in both.
		sql.append(" ALTER TABLE PRODUTO ADD " + ddlUtil.getAddColumn() + " BLOQUEADO VARCHAR(1); ");
		sql.append(" ALTER TABLE PRODUTO ADD " + ddlUtil.getAddColumn() + " MOTIVOBLOQUEIO VARCHAR(250); ");
		executor.executar(sql);
	}

}
