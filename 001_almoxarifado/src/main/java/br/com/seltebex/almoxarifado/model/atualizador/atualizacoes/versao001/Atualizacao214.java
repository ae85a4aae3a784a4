/*
 * Adds unique key AK_DEPOSITO_02 over CODIGO and IDCLIENTE.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao214 extends AtualizacaoDeBancoBase {

	public Atualizacao214(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// ROW_NUMBER in Atualizacao212 restarts for each IDCLIENTE, so the data it numbered never
		// repeats a pair.
		sql.append(" ALTER TABLE DEPOSITO ADD CONSTRAINT AK_DEPOSITO_02 UNIQUE (CODIGO, IDCLIENTE) ");

		executor.executar(sql);

	}

}
