/*
 * Inserts the DOCUMENTACAO row titled "Cota Financeira", with no body or URL, under the same
 * parent ID as the row from Atualizacao590. Its ORDEM of 16 is one above that row's 15.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao593 extends AtualizacaoDeBancoBase {

	public Atualizacao593(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('f9586c89-1572-342d-bae6-1b8b9e0d6f78', 'fe4abbbf-fca9-95b1-894d-e4077b13c86a', 'Cota Financeira', null, null, 16) ");
		
		this.executor.executar(sql);
	}

}
