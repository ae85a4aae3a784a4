/*
 * Adds an integer NUMEROESTLIQUIDACAO column to MOVIMENTOSAIDA by handing one ALTER TABLE
 * statement to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao693 extends AtualizacaoDeBancoBase {

	public Atualizacao693(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// First of the three ESTLIQUIDACAO integer columns that Atualizacao693, 694 and 695 add to
		// MOVIMENTOSAIDA, one column per class.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD  " + ddlUtil.getAddColumn() + " NUMEROESTLIQUIDACAO INTEGER ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
