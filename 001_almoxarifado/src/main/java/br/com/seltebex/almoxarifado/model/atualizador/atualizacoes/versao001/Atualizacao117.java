/*
 * Adds a nullable DATAEFETIVADO TIMESTAMP column to SOLICITACAORETIRADA, so existing rows need no
 * value. The ADD text comes from ddlUtil.getAddColumn(), as in the other column additions.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao117 extends AtualizacaoDeBancoBase {
	
	public Atualizacao117(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE SOLICITACAORETIRADA ADD " + ddlUtil.getAddColumn() + " DATAEFETIVADO TIMESTAMP ");		
		executor.executar(sql);
	}

	
}
