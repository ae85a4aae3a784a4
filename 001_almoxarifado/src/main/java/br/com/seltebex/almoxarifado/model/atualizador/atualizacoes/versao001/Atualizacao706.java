/*
 * Copies IDCENTROCUSTO into IDCENTROCUSTOVINCULADO on MOVIMENTOSAIDA rows flagged 'N', using one
 * UPDATE run by the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao706 extends AtualizacaoDeBancoBase {

	public Atualizacao706(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Must run before Atualizacao707, which overwrites IDCENTROCUSTO on the same rows;
		// reversed, the copied value would already be the principal one.
		sql.append(" UPDATE MOVIMENTOSAIDA SET IDCENTROCUSTOVINCULADO = IDCENTROCUSTO WHERE SAIDACENTROCUSTOVINCULADO = 'N' ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
