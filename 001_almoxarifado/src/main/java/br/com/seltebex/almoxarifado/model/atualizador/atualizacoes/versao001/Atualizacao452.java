/*
 * Inserts a DOCUMENTACAO entry titled 'Consumo médio' under a fixed parent key, with CORPO and URL
 * null; its ORDEM 70 sits below the 80 and 90 given to siblings under the same parent in
 * Atualizacao453 and Atualizacao454.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao452 extends AtualizacaoDeBancoBase {

	public Atualizacao452(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('17c0425e-5ad8-bff8-060f-c72a0e060bd3', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Consumo médio', null, null, 70) ");
		
		executor.executar(sql);
	}

}
