package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao442 extends AtualizacaoDeBancoBase {
	public Atualizacao442(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Matching on IDDOCUMENTACAOPAI moves all the children in one statement. Atualizacao447
		// later deletes the emptied parent.
		sql.append(" UPDATE DOCUMENTACAO SET IDDOCUMENTACAOPAI ='7bd164d8-5a3e-0530-e69d-af617226198b', ORDEM = 20 WHERE IDDOCUMENTACAOPAI = '1d1b76c4-6df0-abe9-b475-c1b9c6d9b3fc' ");

		executor.executar(sql);
	}
}
