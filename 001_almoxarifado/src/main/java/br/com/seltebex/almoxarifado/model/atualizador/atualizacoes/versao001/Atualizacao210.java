/*
 * Adds unique key AK_MULTIPLICADORPRODUTO_02 over CODIGO and IDPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao210 extends AtualizacaoDeBancoBase {

	public Atualizacao210(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Existing data satisfies it, because Atualizacao208 assigns distinct ROW_NUMBER values
		// within each IDPRODUTO.
		sql.append(" ALTER TABLE MULTIPLICADORPRODUTO ADD CONSTRAINT AK_MULTIPLICADORPRODUTO_02 UNIQUE (CODIGO, IDPRODUTO) ");

		executor.executar(sql);

	}

}
