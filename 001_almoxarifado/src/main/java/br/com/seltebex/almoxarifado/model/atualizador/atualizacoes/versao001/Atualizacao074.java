/*
 * Removes the TRANSFERENCIA column from MOVIMENTOSAIDA with a single ALTER TABLE statement sent
 * through the inherited executor when processar runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao074 extends AtualizacaoDeBancoBase {

	public Atualizacao074(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOSAIDA DROP COLUMN TRANSFERENCIA ");
		executor.executar(sql);
	}

}
