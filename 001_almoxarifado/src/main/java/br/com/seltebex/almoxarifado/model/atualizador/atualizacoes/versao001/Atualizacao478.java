/*
 * Migration step whose processar removes column REQUISICAOEMPENHO from MOVIMENTOENTRADA,
 * discarding its stored values.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao478 extends AtualizacaoDeBancoBase {

	public Atualizacao478(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// No existence check, so the statement fails if the column is already absent.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA DROP COLUMN REQUISICAOEMPENHO ");

		executor.executar(sql);
	}

}
