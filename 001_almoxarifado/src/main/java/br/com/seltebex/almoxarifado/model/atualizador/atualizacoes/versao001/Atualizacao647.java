/*
 * Adds ORIGEM to ORDEMSEPARACAO as a nullable text column of up to 20 characters. The next two
 * steps fill it and then make it mandatory.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao647 extends AtualizacaoDeBancoBase{

	public Atualizacao647(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE ORDEMSEPARACAO ADD " + ddlUtil.getAddColumn() + " ORIGEM VARCHAR(20) ");
		
		executor.executar(sql);
		
	}

}
