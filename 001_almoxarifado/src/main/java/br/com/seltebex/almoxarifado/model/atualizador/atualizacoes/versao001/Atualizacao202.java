/*
 * Recreates AK_PRODUTO_01 on PRODUTO as a unique key over the pair CODIGO, IDCLIENTE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao202 extends AtualizacaoDeBancoBase {

	public Atualizacao202(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Fails if two existing rows share both CODIGO and IDCLIENTE, while the same CODIGO under
		// different clients is allowed.
		sql.append(" ALTER TABLE PRODUTO ADD CONSTRAINT AK_PRODUTO_01 UNIQUE (CODIGO, IDCLIENTE) ");

		executor.executar(sql);

	}

}
