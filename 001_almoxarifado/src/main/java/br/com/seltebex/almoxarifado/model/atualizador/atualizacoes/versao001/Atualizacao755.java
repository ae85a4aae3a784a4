/*
 * Adds the one-character BLOQDATARETROATIVA flag to configuracao, defaulting to 'N'.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao755 extends AtualizacaoDeBancoBase {

	public Atualizacao755(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Because of the DEFAULT, rows already present read 'N' rather than null once the column
		// is added.
		sql.append(" ALTER TABLE configuracao ADD " + ddlUtil.getAddColumn() + " BLOQDATARETROATIVA VARCHAR(1) DEFAULT 'N'; ");
		this.executor.executar(sql);
	}

}
