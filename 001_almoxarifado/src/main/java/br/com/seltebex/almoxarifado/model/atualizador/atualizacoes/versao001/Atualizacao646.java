/*
 * Inserts two DOCUMENTACAO rows under the same parent entry: a listing page and a create/edit
 * page. They are ordered 30 and 40, so the listing comes first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao646 extends AtualizacaoDeBancoBase{

	public Atualizacao646(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		// Both INSERT statements go into one buffer and reach the executor in a single call. Each
		// one ends with its own semicolon.
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('c9c11a6b-d7c3-c063-8875-b249ee667366', 'a8505fe9-1fa8-72b3-050a-d102ecd52044', 'Transferência Esus - Listagem', null, null, 30); ");
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('c655d525-c5a0-ba23-8efe-9649af8987fe', 'a8505fe9-1fa8-72b3-050a-d102ecd52044', 'Transferência Esus - Cadastro/Edição', null, null, 40); ");
		
		executor.executar(sql);
		
	}

}
