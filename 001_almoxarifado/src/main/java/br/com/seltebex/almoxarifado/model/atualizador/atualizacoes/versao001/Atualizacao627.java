/*
 * Adds a NOMERESPONSAVEL VARCHAR(250) column to DEPOSITO, with the text from
 * ddlUtil.getAddColumn() placed between ADD and the column name.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao627 extends AtualizacaoDeBancoBase {

	public Atualizacao627(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// This is one of four columns that consecutive updates 626 to 629 add to DEPOSITO, each in
		// its own ALTER TABLE.
		sql.append(" ALTER TABLE DEPOSITO ADD " + ddlUtil.getAddColumn() + " NOMERESPONSAVEL VARCHAR(250); ");
		
		executor.executar(sql);
	}

}
