/*
 * Migration step whose processar adds REQUISICAOEMPENHO back to MOVIMENTOENTRADA as INTEGER, after
 * Atualizacao478 drops it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao479 extends AtualizacaoDeBancoBase {

	public Atualizacao479(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// With no default or NOT NULL, existing rows are left with NULL in the recreated column.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " REQUISICAOEMPENHO INTEGER ");

		executor.executar(sql);
	}

}
