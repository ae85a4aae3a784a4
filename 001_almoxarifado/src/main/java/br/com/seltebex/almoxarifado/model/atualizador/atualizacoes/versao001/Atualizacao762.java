/*
 * Adds the one-character CANCELARSOLICITACAO flag to CONFIGURACAO, defaulting to 'N' for both new
 * and existing rows.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao762 extends AtualizacaoDeBancoBase {

	public Atualizacao762(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		// The text between ADD and the column name comes from ddlUtil.getAddColumn().
		sql.append(" ALTER TABLE CONFIGURACAO ADD " + ddlUtil.getAddColumn() + " CANCELARSOLICITACAO VARCHAR(1) DEFAULT 'N' ");
		this.executor.executar(sql);
	}

}
