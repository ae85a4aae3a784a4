/*
 * Adds one DOCUMENTACAO root entry and two children pointing at it via IDDOCUMENTACAOPAI. The
 * whole set goes to the database as one semicolon-separated string in a single executar call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao265 extends AtualizacaoDeBancoBase {

	public Atualizacao265(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The top-level row, with a null parent, gets ORDEM 230, following the 220 used by
		// Atualizacao264.
		sql.append( " VALUES('50a862f7-999d-519c-c378-cfe147a5e082', null, 'Organizar entradas', null, null, 230); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The children reference the root id literally and take ORDEM 10 and 20 under it.
		sql.append( " VALUES('96bcda49-cc18-d346-ee19-61563fd7a41e', '50a862f7-999d-519c-c378-cfe147a5e082', 'Organizar entradas - Listagem', null, null, 10); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		sql.append( " VALUES('4a6522fa-77da-9bb4-3988-26dc26d20034', '50a862f7-999d-519c-c378-cfe147a5e082', 'Organizar entradas - Cadastro/Edição', null, null, 20); " );
		
		executor.executar( sql );
		
	}

}
