/*
 * Seeds two DOCUMENTACAO rows titled 'Consulta de Consumo'. The first is a top-level entry with a
 * NULL parent at ORDEM 280, and the second is a child ordered 10 beneath it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao417  extends AtualizacaoDeBancoBase {

	public Atualizacao417(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('89c7aa1b-c932-9140-781b-5d6010b7e499', null, 'Consulta de Consumo', null, null, 280); ");
		// The parent id used here is the one inserted just before, so the statements must keep
		// this order. Both are sent in one executor call.
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) VALUES('46902210-cb32-85ea-e7f8-cdb623ff50a4', '89c7aa1b-c932-9140-781b-5d6010b7e499', 'Consulta de Consumo', null, null, 10); ");
		executor.executar(sql);

	}
}
