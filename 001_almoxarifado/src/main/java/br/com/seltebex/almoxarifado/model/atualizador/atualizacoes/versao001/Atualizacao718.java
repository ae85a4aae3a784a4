/*
 * Adds a principal flag to deposito with a default of 'N'.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao718 extends AtualizacaoDeBancoBase {

	public Atualizacao718(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// The default gives every existing deposit 'N', so Atualizacao719 only has to set 'S' on
		// deposits that have children.
		sql.append(" ALTER TABLE deposito ADD " + ddlUtil.getAddColumn() + " principal VARCHAR(1) DEFAULT 'N'; ");
		executor.executar(sql);
	}
}
