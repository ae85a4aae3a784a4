/*
 * Inserts one DOCUMENTACAO row with fixed identifiers for the row itself and its parent. The row
 * is titled 'Consulta de Localização', has NULL body and URL, and has ORDEM 100.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Adicionar topico de localizacao na tabela documentacao
 */
public class Atualizacao512 extends AtualizacaoDeBancoBase {
    public Atualizacao512(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// Both identifiers are literal text, so every run writes exactly the same IDDOCUMENTACAO
		// and IDDOCUMENTACAOPAI values.
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('4f69c1dc-1411-41de-1ea7-3ebf5fa954d9', '7bd164d8-5a3e-0530-e69d-af617226198b', 'Consulta de Localização', null, null, 100) ");
		executor.executar(sql);
	}	
}
