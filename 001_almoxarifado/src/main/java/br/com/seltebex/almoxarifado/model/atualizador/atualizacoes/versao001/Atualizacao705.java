/*
 * Adds an IDCENTROCUSTOVINCULADO column to MOVIMENTOSAIDA, whose type text comes from ddlUtil,
 * with one ALTER TABLE run by the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao705 extends AtualizacaoDeBancoBase {

	public Atualizacao705(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Atualizacao706 fills this column from IDCENTROCUSTO on rows whose
		// SAIDACENTROCUSTOVINCULADO is 'N'.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " IDCENTROCUSTOVINCULADO " + ddlUtil.getUUID() + " ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
