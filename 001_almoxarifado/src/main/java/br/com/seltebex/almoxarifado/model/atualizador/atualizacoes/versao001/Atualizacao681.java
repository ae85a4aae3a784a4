/*
 * Adds an integer IDLIQUIDACAO column to MOVIMENTOENTRADA by handing one ALTER TABLE statement to
 * the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao681 extends AtualizacaoDeBancoBase {

	public Atualizacao681(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// The text returned by ddlUtil.getAddColumn() is spliced between ADD and the column name;
		// Atualizacao682 drops this same column.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " IDLIQUIDACAO INTEGER ");

		executor.executar(sql);

	}

}
