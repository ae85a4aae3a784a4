/*
 * Adds a CARGORESPONSAVEL VARCHAR(50) column to DEPOSITO, with the text from
 * ddlUtil.getAddColumn() placed between ADD and the column name.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao629 extends AtualizacaoDeBancoBase {

	public Atualizacao629(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// Existing DEPOSITO rows receive null because the statement sets no default.
		sql.append(" ALTER TABLE DEPOSITO ADD " + ddlUtil.getAddColumn() + " CARGORESPONSAVEL VARCHAR(50); ");
		
		executor.executar(sql);
	}

}
