/*
 * Inserts a two-row DOCUMENTACAO tree, a root and a single child, in one executar call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao266 extends AtualizacaoDeBancoBase {

	public Atualizacao266(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The root has a null parent and ORDEM 240, the highest root ORDEM among these updates.
		sql.append( " VALUES('2df58fd9-cc63-4200-8226-8002a6682a01', null, 'Configuração', null, null, 240); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The child carries the same TITULO as its root, so the two rows differ only by id, parent
		// and ORDEM.
		sql.append( " VALUES('411e2243-8e9b-e4b4-521f-20aa8d74b311', '2df58fd9-cc63-4200-8226-8002a6682a01', 'Configuração', null, null, 10); " );
		
		executor.executar( sql );
		
	}

}
