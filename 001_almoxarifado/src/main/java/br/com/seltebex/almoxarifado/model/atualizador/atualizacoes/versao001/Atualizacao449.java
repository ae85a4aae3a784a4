package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao449 extends AtualizacaoDeBancoBase {
	public Atualizacao449(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Running after that move leaves no row whose IDDOCUMENTACAOPAI points at the deleted id.
		sql.append(" DELETE FROM DOCUMENTACAO WHERE IDDOCUMENTACAO = '89c7aa1b-c932-9140-781b-5d6010b7e499' ");

		executor.executar(sql);
	}
}
