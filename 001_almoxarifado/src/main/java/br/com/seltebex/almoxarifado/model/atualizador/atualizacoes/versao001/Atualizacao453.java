/*
 * Adds a 'Curva ABC' DOCUMENTACAO entry under the same parent key as Atualizacao452 and
 * Atualizacao454, with ORDEM 80 between their 70 and 90 and both CORPO and URL left null.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao453 extends AtualizacaoDeBancoBase {

	public Atualizacao453(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('8303bdaa-e349-7e18-3726-627c5211f48e', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Curva ABC', null, null, 80) ");
		
		executor.executar(sql);
	}

}
