/*
 * Drops the TRANSFERENCIADEPOSITO table with a single DROP TABLE statement sent through the
 * inherited executor, discarding every row it held.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao080 extends AtualizacaoDeBancoBase {

	public Atualizacao080(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" DROP TABLE TRANSFERENCIADEPOSITO ");
		executor.executar(sql);
	}

}
