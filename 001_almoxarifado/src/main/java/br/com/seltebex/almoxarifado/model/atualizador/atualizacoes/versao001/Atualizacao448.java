package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao448 extends AtualizacaoDeBancoBase {
	public Atualizacao448(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Running after that move leaves no row whose IDDOCUMENTACAOPAI points at the deleted id.
		sql.append(" DELETE FROM DOCUMENTACAO WHERE IDDOCUMENTACAO = 'fee1c92b-c112-9a88-55c8-95cecf1496b2' ");

		executor.executar(sql);
	}
}
