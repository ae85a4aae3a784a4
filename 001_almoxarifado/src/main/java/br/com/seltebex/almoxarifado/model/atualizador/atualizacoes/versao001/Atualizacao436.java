package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao436 extends AtualizacaoDeBancoBase {
	public Atualizacao436(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// VARCHAR(11) caps stored values at eleven characters. ddlUtil.getAddColumn supplies any
		// dialect-specific keyword between ADD and the column name.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " CPFCONSUMIDORFINAL VARCHAR(11); ");

		executor.executar(sql);
	}
}
