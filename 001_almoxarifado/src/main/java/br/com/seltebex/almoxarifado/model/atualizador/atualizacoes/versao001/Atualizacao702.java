/*
 * Adds a one-character SAIDACENTROCUSTOVINCULADO column to MOVIMENTOSAIDA with one ALTER TABLE run
 * by the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao702 extends AtualizacaoDeBancoBase {

	public Atualizacao702(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Atualizacao706 and Atualizacao707 select rows where this column equals 'N'; rows left
		// NULL match neither update.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " SAIDACENTROCUSTOVINCULADO VARCHAR(1) ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
