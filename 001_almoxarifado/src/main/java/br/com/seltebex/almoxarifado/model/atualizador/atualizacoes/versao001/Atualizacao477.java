/*
 * Migration step whose processar adds REQUISICAOCOMPRA back to MOVIMENTOENTRADA as an INTEGER
 * column, after Atualizacao476 drops it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao477 extends AtualizacaoDeBancoBase {

	public Atualizacao477(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Nothing copies earlier data back, so every existing row gets NULL here.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " REQUISICAOCOMPRA INTEGER ");

		executor.executar(sql);
	}

}
