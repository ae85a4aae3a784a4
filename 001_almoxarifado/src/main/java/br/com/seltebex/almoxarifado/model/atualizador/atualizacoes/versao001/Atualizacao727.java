/*
 * Adds a visivel flag to TIPOMOVIMENTACAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao727 extends AtualizacaoDeBancoBase {
	
	public Atualizacao727(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	public void processar() {
		StringBuilder sql = new StringBuilder();
		// DEFAULT 'S' gives every existing movement type 'S', as well as new rows that omit
		// visivel. The column still accepts an explicit NULL.
		sql.append(" ALTER TABLE TIPOMOVIMENTACAO ADD " + ddlUtil.getAddColumn() + " visivel VARCHAR(1) DEFAULT 'S'; ");
		executor.executar(sql);
	}
}
