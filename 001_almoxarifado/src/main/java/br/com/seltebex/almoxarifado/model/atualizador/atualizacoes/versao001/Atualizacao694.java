/*
 * Adds an integer EXERCICIOESTLIQUIDACAO column to MOVIMENTOSAIDA by handing one ALTER TABLE
 * statement to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao694 extends AtualizacaoDeBancoBase {

	public Atualizacao694(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Second of the three ESTLIQUIDACAO integer columns that Atualizacao693, 694 and 695 add
		// to MOVIMENTOSAIDA, one per class.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD  " + ddlUtil.getAddColumn() + " EXERCICIOESTLIQUIDACAO INTEGER ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
