/*
 * Backfills SAIDAPRODUTO.QUANTIDADEMULTIPLICADOR from QUANTIDADE for every row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao280 extends AtualizacaoDeBancoBase {

	public Atualizacao280(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// No WHERE clause is used, so all rows are rewritten, and rows with a null QUANTIDADE
		// remain null in the new column.
		sql.append(" UPDATE SAIDAPRODUTO SET QUANTIDADEMULTIPLICADOR = QUANTIDADE ");

		executor.executar(sql);

	}

}
