/*
 * Database update that adds ORIGEM, up to 20 characters, and the integer NUMEROORIGINAL to
 * SOLICITACAORETIRADA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao773 extends AtualizacaoDeBancoBase {

	public Atualizacao773(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// ORIGEM has the same size as the column of that name on SOLICITACAOPRODUTO; both start
		// out null on existing rows.
		sql.append(" ALTER TABLE SOLICITACAORETIRADA ADD " + ddlUtil.getAddColumn() + " ORIGEM VARCHAR(20); ");
		sql.append(" ALTER TABLE SOLICITACAORETIRADA ADD " + ddlUtil.getAddColumn() + " NUMEROORIGINAL INTEGER; ");
		executor.executar(sql);
	}

}
