/*
 * Deletes every row of MOVIMENTOENTRADA with an unfiltered DELETE, the same statement
 * Atualizacao092 runs; on an already empty table it removes nothing.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao101 extends AtualizacaoDeBancoBase {

	public Atualizacao101(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" DELETE FROM MOVIMENTOENTRADA ");
		executor.executar(sql);
	}

}
