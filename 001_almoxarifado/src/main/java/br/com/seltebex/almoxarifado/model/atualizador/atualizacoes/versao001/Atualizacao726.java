/*
 * Adds emTransporte to MOVIMENTOENTRADA as an integer with a default of 0, so existing rows read
 * 0. Atualizacao728 drops it again, and because unquoted names ignore case, EMTRANSPORTE there is
 * this same column.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao726 extends AtualizacaoDeBancoBase {
	
	public Atualizacao726(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " emTransporte INTEGER DEFAULT 0; ");
		executor.executar(sql);
	}
}
