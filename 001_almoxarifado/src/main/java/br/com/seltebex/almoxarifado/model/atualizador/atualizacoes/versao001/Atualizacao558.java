/*
 * Database update that adds two top-level entries to DOCUMENTACAO, each with no parent, body or
 * URL.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao558 extends AtualizacaoDeBancoBase {

	public Atualizacao558(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Fixed ids make these rows the same on every database; ORDEM places this entry at 260,
		// just before the next one at 270.
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('fe4abbbf-fca9-95b1-894d-e4077b13c86a', null, 'Cota Financeira', null, null, 260); ");
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('a8505fe9-1fa8-72b3-050a-d102ecd52044', null, 'Transferência', null, null, 270); ");
		executor.executar(sql);
	}

}
