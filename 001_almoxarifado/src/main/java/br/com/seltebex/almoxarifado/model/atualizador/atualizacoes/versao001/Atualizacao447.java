package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao447 extends AtualizacaoDeBancoBase {
	public Atualizacao447(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Running after that move leaves no row whose IDDOCUMENTACAOPAI points at the deleted id.
		sql.append(" DELETE FROM DOCUMENTACAO WHERE IDDOCUMENTACAO = '1d1b76c4-6df0-abe9-b475-c1b9c6d9b3fc' ");

		executor.executar(sql);
	}
}
