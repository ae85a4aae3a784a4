/*
 * Inserts a three-row DOCUMENTACAO tree: a root entry with no parent and two child entries whose
 * IDDOCUMENTACAOPAI holds the root's id. All three INSERTs are concatenated into one
 * semicolon-separated string and sent in a single executar call when processar runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao260 extends AtualizacaoDeBancoBase {

	public Atualizacao260(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The root row has a null parent, which marks it as top level. Its ORDEM of 180 is
		// followed by 190, 200 and so on up to 240 in the later updates of this package.
		sql.append( " VALUES('63a2a57f-7bbd-96ef-787d-98e01d586572', null, 'Devolução Entre Depósito', null, null, 180); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The child rows reuse the root id literal as their parent and number themselves 10 and 20
		// within that parent.
		sql.append( " VALUES('7db8c2b1-59a3-c6bf-feee-7107359001ac', '63a2a57f-7bbd-96ef-787d-98e01d586572', 'Devolução Entre Depósito - Listagem', null, null, 10); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		sql.append( " VALUES('5cb1ee72-8808-09e7-aeaa-a311f647b550', '63a2a57f-7bbd-96ef-787d-98e01d586572', 'Devolução Entre Depósito - Cadastro/Edição', null, null, 20); " );
		
		executor.executar( sql );
		
	}

}
