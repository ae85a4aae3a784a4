/*
 * Adds the permiteCadastrarProduto flag, defaulting to 'N', to configuracao; processar only
 * delegates to alterarTabelaConfiguracao.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao760 extends AtualizacaoDeBancoBase {

	public Atualizacao760(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		alterarTabelaConfiguracao();
	}

	/**
	 * Holds the whole update; through the DEFAULT, existing rows read 'N' rather than null.
	 */
	public void alterarTabelaConfiguracao() {

		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE configuracao ADD " + ddlUtil.getAddColumn() + " permiteCadastrarProduto VARCHAR(1) DEFAULT 'N'; ");
		this.executor.executar(sql);
	}

}
