package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao428 extends AtualizacaoDeBancoBase {
	public Atualizacao428(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The parent row is inserted first, with a null IDDOCUMENTACAOPAI and ORDEM 290, so the
		// second row's IDDOCUMENTACAOPAI has a row to refer to.
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) ")
			.append("VALUES('8e4fda87-1bb3-ae79-eff8-2c4fd9f80eaf', null, 'Balancete', null, null, 290); ");

		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) ")
			.append("VALUES('9e4f06f2-4a24-9550-6c7a-2dd0a76a6faa', '8e4fda87-1bb3-ae79-eff8-2c4fd9f80eaf', 'Balancete', null, null, 10); ");

		// Both INSERTs, each ending in a semicolon, go through one executar call.
		executor.executar(sql);
	}
}
