/*
 * Adds a nullable NOMEFANTASIA column of up to 250 characters to PESSOA, with ddlUtil supplying
 * the ADD fragment and the inherited executor running it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao712 extends AtualizacaoDeBancoBase {
	
	public Atualizacao712(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Existing PESSOA rows start with NULL in this column.
		sql.append(" ALTER TABLE PESSOA ADD " + ddlUtil.getAddColumn() + " NOMEFANTASIA VARCHAR(250); ");
		executor.executar(sql);
	}
	
	public static void main(String[] args) {
		
	}	
}
