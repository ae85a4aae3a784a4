/*
 * Inserts a DOCUMENTACAO row titled "Configuração das mensagens de cota financeira", with no body
 * or URL and ORDEM 30. Its parent ID differs from the one used by the rows of Atualizacao590 and
 * Atualizacao593.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao601 extends AtualizacaoDeBancoBase {

	public Atualizacao601(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('41eb71f5-4276-2c08-79d2-7e84793ed2a4', '2df58fd9-cc63-4200-8226-8002a6682a01', 'Configuração das mensagens de cota financeira', null, null, 30); ");
		
		this.executor.executar(sql);
	}

}
