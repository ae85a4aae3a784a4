package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao440 extends AtualizacaoDeBancoBase {
	public Atualizacao440(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// A text type keeps values as entered, leading zeros included, up to ten characters.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " NUMEROCONSUMIDORFINAL VARCHAR(10); ");

		executor.executar(sql);
	}
}
