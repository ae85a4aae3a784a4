/*
 * Adds a DATAULTIMOBKP TIMESTAMP column to CONFIGURACAO, with the text from ddlUtil.getAddColumn()
 * placed between ADD and the column name.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao631 extends AtualizacaoDeBancoBase {

	public Atualizacao631(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// No default is given, so the column stays null on existing CONFIGURACAO rows until
		// something writes to it.
		sql.append(" ALTER TABLE CONFIGURACAO ADD " + ddlUtil.getAddColumn() + " DATAULTIMOBKP TIMESTAMP ");
		
		executor.executar(sql);
	}

}
