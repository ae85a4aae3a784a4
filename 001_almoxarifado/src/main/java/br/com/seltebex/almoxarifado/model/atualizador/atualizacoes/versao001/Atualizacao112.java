/*
 * Adds a nullable INTEGER column EFETIVADO to MOVIMENTOSAIDA. It stays nullable here because
 * existing rows get no value until Atualizacao113 sets the null entries to 1.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao112 extends AtualizacaoDeBancoBase {
	
	public Atualizacao112(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();		
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " EFETIVADO INTEGER ");		
		executor.executar(sql);
	}

	
}
