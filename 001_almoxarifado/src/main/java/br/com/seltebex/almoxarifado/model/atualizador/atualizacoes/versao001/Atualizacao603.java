/*
 * Inserts the DOCUMENTACAO row titled "Saldo Virtual", with no body or URL, under the same parent
 * as the "Cota Financeira" row of Atualizacao602. Its ORDEM of 150 is ten above that row's 140.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao603 extends AtualizacaoDeBancoBase {

	public Atualizacao603(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('b9dfe59e-6133-c530-1322-47aef603a94b', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Saldo Virtual', null, null, 150); ");
		
		this.executor.executar(sql);
	}

}
