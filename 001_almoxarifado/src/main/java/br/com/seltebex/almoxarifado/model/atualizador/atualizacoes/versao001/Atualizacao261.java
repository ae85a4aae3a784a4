/*
 * Inserts a DOCUMENTACAO root entry and two children that point at it through IDDOCUMENTACAOPAI.
 * The statements are built as one semicolon-separated string and passed to the inherited executor
 * in a single executar call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao261 extends AtualizacaoDeBancoBase {

	public Atualizacao261(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// This is the top-level row, with a null parent. ORDEM 190 places it between the 180 root
		// from Atualizacao260 and the 200 root from Atualizacao262.
		sql.append( " VALUES('8e973371-7619-1a64-b8df-761ebd01317a', null, 'Devolução para Fornecedor', null, null, 190); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The parent id here must match the root literal above character for character, or the
		// child points at no row. The children take ORDEM 10 and 20.
		sql.append( " VALUES('f9af2c09-aa66-9697-2229-7f1b9128695e', '8e973371-7619-1a64-b8df-761ebd01317a', 'Devolução para Fornecedor - Listagem', null, null, 10); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		sql.append( " VALUES('7172beba-b4c8-9128-7b36-1a09e4e93f64', '8e973371-7619-1a64-b8df-761ebd01317a', 'Devolução para Fornecedor - Cadastro/Edição', null, null, 20); " );
		
		executor.executar( sql );
		
	}

}
