package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao432 extends AtualizacaoDeBancoBase {
	public Atualizacao432(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		sql.append(" UPDATE PRODUTOANEXO SET MIMEARQUIVO = 'data:application/pdf;base64,' ");

		// Sent through executarSemPontoVirgula, unlike the neighbouring steps, which call
		// executar.
		executor.executarSemPontoVirgula(sql);
	}
}
