/*
 * Inserts a DOCUMENTACAO row titled "Cota Financeira", with ORDEM 140 and no body or URL. It
 * shares its parent ID with the "Saldo Virtual" row from Atualizacao603, which uses ORDEM 150.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao602 extends AtualizacaoDeBancoBase {

	public Atualizacao602(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('4e2a4cac-13a6-f5af-5ddc-a5985e7bfa6f', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Cota Financeira', null, null, 140); ");
		
		this.executor.executar(sql);
	}

}
