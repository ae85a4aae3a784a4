/*
 * Registers a DOCUMENTACAO root and two child entries linked to it by IDDOCUMENTACAOPAI. The three
 * INSERT statements are joined into one string separated by semicolons and executed in a single
 * executar call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao263 extends AtualizacaoDeBancoBase {

	public Atualizacao263(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The root row has no parent. Its ORDEM of 210 follows the 200 root inserted by
		// Atualizacao262.
		sql.append( " VALUES('fa65b07c-3048-8ca0-42b1-941aa8c74d2d', null, 'Solicitação de Retirada', null, null, 210); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The children copy the root id as their parent and are ordered 10 and 20. Changing the
		// root id requires changing both copies.
		sql.append( " VALUES('7043f7ac-ff42-891e-4098-a09e3bbe34ff', 'fa65b07c-3048-8ca0-42b1-941aa8c74d2d', 'Solicitação de Retirada - Listagem', null, null, 10); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		sql.append( " VALUES('f5782f05-a700-2b46-bdcc-cde9ec2ad0f1', 'fa65b07c-3048-8ca0-42b1-941aa8c74d2d', 'Solicitação de Retirada - Cadastro/Edição', null, null, 20); " );
		
		executor.executar( sql );
		
	}

}
