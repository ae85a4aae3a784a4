/*
 * Inserts a DOCUMENTACAO root plus three children, one more than its neighbouring updates, all
 * referencing the root through IDDOCUMENTACAOPAI. The four statements are sent together in one
 * semicolon-separated executar call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao264 extends AtualizacaoDeBancoBase {

	public Atualizacao264(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The root row has a null parent. Its ORDEM of 220 sits after the 210 root of
		// Atualizacao263.
		sql.append( " VALUES('30569c3f-2431-ef57-8726-0741a8a80126', null, 'Ordem de separação', null, null, 220); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		// The child ORDEM values step by 10: Listagem is 10, Seleção is 20 and Cadastro/Edição is
		// 30. A new child placed between two of them can take an intermediate value such as 15
		// without renumbering.
		sql.append( " VALUES('098bba34-a712-7480-8733-6926e3bd1e7c', '30569c3f-2431-ef57-8726-0741a8a80126', 'Ordem de separação - Listagem', null, null, 10); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		sql.append( " VALUES('c993d547-e23a-f568-7083-86f1871d63ea', '30569c3f-2431-ef57-8726-0741a8a80126', 'Ordem de separação - Seleção', null, null, 20); " );
		sql.append( " INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) " );
		sql.append( " VALUES('78146c1b-e70a-9913-c069-6a5e37142978', '30569c3f-2431-ef57-8726-0741a8a80126', 'Ordem de separação - Cadastro/Edição', null, null, 30); " );
		
		executor.executar( sql );
		
	}

}
