/*
 * Adds a DOCUMENTACAO subtree of one parentless root and two children that reference the root's
 * id. All three rows are sent together in one executar call as a single semicolon-separated
 * string.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao262 extends AtualizacaoDeBancoBase {

	public Atualizacao262(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// This is the root row, with a null IDDOCUMENTACAOPAI. Its ORDEM of 200 continues the step
		// of 10 used by the neighbouring roots (190 before it, 210 after it).
		sql.append( " VALUES('2476198c-cd49-a5ff-de68-165d93814538', null, 'Inventário', null, null, 200); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// Both children repeat the root id as their parent literal, with local ORDEM values of 10
		// and 20.
		sql.append( " VALUES('058f6d3f-4efb-9e79-c9fb-9e3bb2cc9db2', '2476198c-cd49-a5ff-de68-165d93814538', 'Inventário - Listagem', null, null, 10); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		sql.append( " VALUES('891dce14-3ea3-24df-34cc-3cef08ca78e7', '2476198c-cd49-a5ff-de68-165d93814538', 'Inventário - Cadastro/Edição', null, null, 20); " );
		
		executor.executar( sql );
		
	}

}
