/*
 * Creates index IDX_SOLPRODUTO_DEPOSITO_01 on SOLICITACAOPRODUTO.IDDEPOSITO so lookups by deposit
 * can use it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao756 extends AtualizacaoDeBancoBase {

	public Atualizacao756(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// This statement has no IF NOT EXISTS, so it fails if an index with this name already
		// exists.
		sql.append(" CREATE INDEX IDX_SOLPRODUTO_DEPOSITO_01 ON SOLICITACAOPRODUTO (IDDEPOSITO); ");
		this.executor.executar(sql);
	}

}
