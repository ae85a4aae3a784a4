/*
 * Adds a 'Consolidado' DOCUMENTACAO entry beneath the parent shared with Atualizacao452 and
 * Atualizacao453; its ORDEM 90 is the highest of the three, and its CORPO and URL stay null.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao454 extends AtualizacaoDeBancoBase {

	public Atualizacao454(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('6cb400ca-6e39-8109-9187-f03dc5f5d227', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Consolidado', null, null, 90) ");
		
		executor.executar(sql);
	}

}
