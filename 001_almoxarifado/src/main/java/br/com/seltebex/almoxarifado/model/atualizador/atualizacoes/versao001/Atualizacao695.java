/*
 * Adds an integer CODENTIDADEESTLIQUIDACAO column to MOVIMENTOSAIDA by handing one ALTER TABLE
 * statement to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao695 extends AtualizacaoDeBancoBase {

	public Atualizacao695(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Third of the three ESTLIQUIDACAO integer columns that Atualizacao693, 694 and 695 add to
		// MOVIMENTOSAIDA, one per class.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD  " + ddlUtil.getAddColumn() + " CODENTIDADEESTLIQUIDACAO INTEGER ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
