/*
 * Inserts one DOCUMENTACAO row titled "Cota Financeira - Listagem", with no body or URL, under a
 * fixed parent ID. Its ORDEM of 15 is one below the 16 that Atualizacao593 uses under the same
 * parent.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao590 extends AtualizacaoDeBancoBase {

	public Atualizacao590(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('3d1460e3-138a-df6c-0454-a90a9f40f6c6', 'fe4abbbf-fca9-95b1-894d-e4077b13c86a', 'Cota Financeira - Listagem', null, null, 15) ");
		
		this.executor.executar(sql);
	}

}
