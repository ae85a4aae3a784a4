/*
 * Drops the unique constraint AK_DERIVACAOCOMPONENTE_01 from DERIVACAOCOMPONENTE, freeing the name
 * for the per-dialect version that Atualizacao141 creates.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao140 extends AtualizacaoDeBancoBase {

	public Atualizacao140(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE DERIVACAOCOMPONENTE DROP CONSTRAINT AK_DERIVACAOCOMPONENTE_01  ");
		executor.executar(sql);	
	}
	
}
