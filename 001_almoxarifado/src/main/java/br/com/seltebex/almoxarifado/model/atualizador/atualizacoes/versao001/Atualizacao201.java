/*
 * Drops unique constraint AK_PRODUTO_01 from PRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao201 extends AtualizacaoDeBancoBase {

	public Atualizacao201(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// This drop must run before Atualizacao202, which recreates a constraint under the same
		// name over CODIGO and IDCLIENTE.
		sql.append(" ALTER TABLE PRODUTO DROP CONSTRAINT AK_PRODUTO_01  ");
		
		executor.executar(sql);

	}

}
