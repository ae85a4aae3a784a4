/*
 * Database update that adds ENTIDADELICITACAO, an optional text column of up to 250 characters, to
 * MOVIMENTOSAIDA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao559 extends AtualizacaoDeBancoBase {

	public Atualizacao559(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// getAddColumn puts COLUMN after ADD only on PostgreSQL; the text is one statement, so no
		// semicolon is needed.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " ENTIDADELICITACAO VARCHAR(250) ");
		executor.executar(sql);
	}

}
