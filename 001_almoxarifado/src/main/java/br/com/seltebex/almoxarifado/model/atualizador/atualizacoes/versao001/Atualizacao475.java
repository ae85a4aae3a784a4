/*
 * Migration step whose processar adds CONTRATO back to MOVIMENTOENTRADA as an INTEGER column,
 * after Atualizacao474 drops it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao475 extends AtualizacaoDeBancoBase {

	public Atualizacao475(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The new column starts empty, and old CONTRATO values are not restored.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " CONTRATO INTEGER ");

		executor.executar(sql);
	}

}
