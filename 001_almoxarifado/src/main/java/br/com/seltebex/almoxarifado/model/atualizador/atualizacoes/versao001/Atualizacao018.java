/*
 * Adds the IMPORTACAOLICITACAO integer column to PRODUTO with one ALTER TABLE statement, which is
 * passed to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao018 extends AtualizacaoDeBancoBase {

	public Atualizacao018(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The text from ddlUtil.getAddColumn() sits between ADD and the column name.
		sql.append(" ALTER TABLE PRODUTO ADD " + ddlUtil.getAddColumn() + " IMPORTACAOLICITACAO INTEGER NOT NULL  ");

		executor.executar(sql);
	}

}
