package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao435 extends AtualizacaoDeBancoBase {
	public Atualizacao435(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The parent is inserted first so the child's IDDOCUMENTACAOPAI refers to an existing row.
		// The parent shares ORDEM 290 with the Balancete entry from Atualizacao428.
		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) ")
			.append("VALUES('700247a6-207d-3286-34ca-0428fe34356a', null, 'Consulta de Anexos de Produto', null, null, 290); ");

		sql.append(" INSERT INTO DOCUMENTACAO (IDDOCUMENTACAO, IDDOCUMENTACAOPAI, TITULO, CORPO, URL, ORDEM) ")
			.append("VALUES('8d70283c-166a-e6a6-a2ce-c74c6ede5320', '700247a6-207d-3286-34ca-0428fe34356a', 'Consulta de Anexos de Produto', null, null, 10); ");

		executor.executar(sql);
	}
}
