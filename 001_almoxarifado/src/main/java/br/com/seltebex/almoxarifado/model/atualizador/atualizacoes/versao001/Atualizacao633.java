/*
 * Adds a GENERICO VARCHAR(1) column to PRODUTO, with the text from ddlUtil.getAddColumn() placed
 * between ADD and the column name.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao633 extends AtualizacaoDeBancoBase {

	public Atualizacao633(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// Existing PRODUTO rows get null, since the statement sets neither a default nor NOT NULL.
		sql.append(" ALTER TABLE PRODUTO ADD " + ddlUtil.getAddColumn() + " GENERICO VARCHAR(1) ");
		
		executor.executar(sql);
	}

}
