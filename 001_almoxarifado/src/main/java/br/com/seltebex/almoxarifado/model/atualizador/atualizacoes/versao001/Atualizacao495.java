/*
 * Migration step whose processar removes column NUMEROCONVENIO from MOVIMENTOENTRADA, discarding
 * its stored values.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao495 extends AtualizacaoDeBancoBase {

	public Atualizacao495(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// No existence check, so running it on a table without this column fails.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA DROP COLUMN NUMEROCONVENIO ");

		executor.executar(sql);
	}

}
