/*
 * Adds an integer EXERCICIOLIQUIDACAO column to MOVIMENTOENTRADA by handing one ALTER TABLE
 * statement to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao688 extends AtualizacaoDeBancoBase {

	public Atualizacao688(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// One of the integer columns that Atualizacao687 through Atualizacao692 each add to
		// MOVIMENTOENTRADA, one column per class.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD  " + ddlUtil.getAddColumn() + " EXERCICIOLIQUIDACAO INTEGER ");

		executor.executar(sql);

	}

}
