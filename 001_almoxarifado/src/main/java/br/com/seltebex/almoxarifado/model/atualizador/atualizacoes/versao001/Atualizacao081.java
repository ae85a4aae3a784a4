/*
 * Drops the DEVOLUCAOPRODUTO table that Atualizacao073 created, together with its foreign keys to
 * DEVOLUCAODEPOSITO and PRODUTO, through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao081 extends AtualizacaoDeBancoBase {

	public Atualizacao081(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" DROP TABLE DEVOLUCAOPRODUTO ");
		executor.executar(sql);
	}

}
