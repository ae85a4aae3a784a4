/*
 * Adds a mandatory NOMECLIENTE column to INTEGRACAO, using the column-adding keyword text that
 * ddlUtil supplies.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao636 extends AtualizacaoDeBancoBase{

	public Atualizacao636(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		// NOMECLIENTE is made mandatory in the same statement that adds it, unlike ATIVO, which
		// takes three separate steps.
		sql.append(" ALTER TABLE INTEGRACAO ADD " + ddlUtil.getAddColumn() + " NOMECLIENTE VARCHAR(250) NOT NULL ");
		
		executor.executar(sql);
		
	}

}
