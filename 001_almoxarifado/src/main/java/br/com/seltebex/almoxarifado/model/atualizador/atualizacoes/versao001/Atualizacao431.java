package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao431 extends AtualizacaoDeBancoBase {
	public Atualizacao431(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The table must already exist from Atualizacao430. Later steps fill this column, make it
		// required and widen it.
		sql.append(" ALTER TABLE PRODUTOANEXO ADD "+ddlUtil.getAddColumn()+" MIMEARQUIVO VARCHAR(50) ");

		executor.executar(sql);
	}
}
