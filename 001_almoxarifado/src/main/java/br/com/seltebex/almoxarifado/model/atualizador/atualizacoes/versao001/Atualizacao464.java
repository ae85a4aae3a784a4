/*
 * Adds a required DATA timestamp to MENSAGEMSISTEMA, built like Atualizacao463 with the text from
 * ddlUtil.getAddColumn() placed between ADD and the column definition.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao464 extends AtualizacaoDeBancoBase {

	public Atualizacao464(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MENSAGEMSISTEMA ADD " + ddlUtil.getAddColumn() + " DATA TIMESTAMP NOT NULL ");
		
		executor.executar(sql);
	}

}
