package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao450 extends AtualizacaoDeBancoBase {
	public Atualizacao450(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// Running after that move leaves no row whose IDDOCUMENTACAOPAI points at the deleted id.
		sql.append(" DELETE FROM DOCUMENTACAO WHERE IDDOCUMENTACAO = '8e4fda87-1bb3-ae79-eff8-2c4fd9f80eaf' ");

		executor.executar(sql);
	}
}
