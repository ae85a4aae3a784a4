/*
 * Adds a nullable OBSERVACAO column of up to 150 characters to SOLICITACAORETIRADA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao753 extends AtualizacaoDeBancoBase {

	public Atualizacao753(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// The wording between ADD and the column name comes from the inherited ddlUtil rather than
		// being written out here.
		sql.append(" ALTER TABLE SOLICITACAORETIRADA ADD " + ddlUtil.getAddColumn() + " OBSERVACAO VARCHAR(150); ");
		this.executor.executar(sql);
	}

}
