/*
 * Adds a nullable dataTransporte timestamp column to MOVIMENTOSAIDA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao729 extends AtualizacaoDeBancoBase {
	
	public Atualizacao729(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Existing rows get NULL, so code that reads dataTransporte must allow for it being empty.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " dataTransporte TIMESTAMP; ");
		executor.executar(sql);
	}
}
