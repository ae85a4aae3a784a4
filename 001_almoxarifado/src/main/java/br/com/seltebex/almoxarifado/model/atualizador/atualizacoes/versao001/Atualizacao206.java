/*
 * Adds unique key AK_PRODUTOOCORRENCIA_02 over CODIGO and IDPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao206 extends AtualizacaoDeBancoBase {

	public Atualizacao206(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Data numbered by Atualizacao204 satisfies it, because ROW_NUMBER never repeats a value
		// within one IDPRODUTO partition.
		sql.append(" ALTER TABLE PRODUTOOCORRENCIA ADD CONSTRAINT AK_PRODUTOOCORRENCIA_02 UNIQUE (CODIGO, IDPRODUTO) ");

		executor.executar(sql);

	}

}
