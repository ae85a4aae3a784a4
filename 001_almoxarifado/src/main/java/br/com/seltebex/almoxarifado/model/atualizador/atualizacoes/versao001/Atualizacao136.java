/*
 * Drops AK_CLASSIFICACAOPRODUTO_01 again, which frees the name for Atualizacao138 to re-create per
 * dialect. A constraint with that name must exist when this runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao136 extends AtualizacaoDeBancoBase {

	public Atualizacao136(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE CLASSIFICACAOPRODUTO DROP CONSTRAINT AK_CLASSIFICACAOPRODUTO_01  ");
		executor.executar(sql);	
	}
	
}
