/*
 * Migration step whose processar writes one fixed IDCLIENTE literal into every row of
 * DEPOSITOESTRUTURA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao487 extends AtualizacaoDeBancoBase {

	public Atualizacao487(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// With no WHERE clause, every row, including those with a value already, gets this same
		// literal. That leaves no NULL behind for the NOT NULL step.
		sql.append(" UPDATE DEPOSITOESTRUTURA SET IDCLIENTE = '98b07a56-76f9-7c64-bc92-a43e59aa8c43' ");

		executor.executar(sql);
	}

}
