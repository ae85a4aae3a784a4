/*
 * Inserts one DOCUMENTACAO entry titled 'Saldo Virtual' as a child of another documentation node,
 * with a null body and URL and sort position 10.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao608 extends AtualizacaoDeBancoBase {

	public Atualizacao608(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {	StringBuilder sql = new StringBuilder();
		
		//ADICIONANDO O TEXTO DA DOCUMENTAÇÃO
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('2c1c13a9-1467-944e-af0b-7d52a61f450a', 'b9dfe59e-6133-c530-1322-47aef603a94b', 'Saldo Virtual', null, null, 10); ");
		
		// Both ids are fixed literals, so every database that applies this update gets the same
		// documentation entry id.
		executor.executar(sql);
	}

}
