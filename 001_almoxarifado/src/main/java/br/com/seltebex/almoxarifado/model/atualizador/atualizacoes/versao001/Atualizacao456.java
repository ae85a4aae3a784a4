/*
 * Inserts a 'Configuração das mensagens' DOCUMENTACAO entry at ORDEM 10 under a parent key
 * different from the one used by Atualizacao452 to Atualizacao454, with CORPO and URL null.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao456 extends AtualizacaoDeBancoBase {

	public Atualizacao456(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('4ad284b5-c4b2-8fc5-494d-626308632ce8', '2df58fd9-cc63-4200-8226-8002a6682a01', 'Configuração das mensagens', null, null, 10) ");
		
		executor.executar(sql);
	}

}
