/*
 * Seeds TCE_TIPOENTRADACOMBUSTIVEL with three PR entry types, all sent to the executor in one
 * call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao033 extends AtualizacaoDeBancoBase{

	public Atualizacao033(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		// VALUES names no columns, so each row must follow the column order set by Atualizacao032:
		// key, code, description, state. Running this again fails on the primary key and on the
		// code-per-state key.
		sql.append(" INSERT INTO TCE_TIPOENTRADACOMBUSTIVEL VALUES('c5d3e993-d1c6-413d-0596-3e075f195e1e', 1, 'Doação', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOENTRADACOMBUSTIVEL VALUES('0f62c6cb-4a37-329a-1601-cd7b477a8ee6', 2, 'Convênios', 'PR'); ");
		sql.append(" INSERT INTO TCE_TIPOENTRADACOMBUSTIVEL VALUES('4aad74df-9e16-2e66-51e9-72e0b026a91d', 3, 'Ajustes por Liquidação Quantitativa', 'PR'); ");

		executor.executar(sql);

	}

}
