package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao446 extends AtualizacaoDeBancoBase {
	public Atualizacao446(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The child row inserted with that parent in Atualizacao435 is among those moved, and it
		// keeps its title.
		sql.append(" UPDATE DOCUMENTACAO SET IDDOCUMENTACAOPAI ='7bd164d8-5a3e-0530-e69d-af617226198b', ORDEM = 60 WHERE IDDOCUMENTACAOPAI = '700247a6-207d-3286-34ca-0428fe34356a' ");

		executor.executar(sql);
	}
}
