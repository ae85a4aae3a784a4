/*
 * Replaces IDCENTROCUSTO with CENTROCUSTOPRINCIPAL on MOVIMENTOSAIDA rows flagged 'N', using one
 * UPDATE run by the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao707 extends AtualizacaoDeBancoBase {

	public Atualizacao707(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// Relies on Atualizacao706 having saved the old IDCENTROCUSTO first; rows with a NULL flag
		// keep their IDCENTROCUSTO unchanged.
		sql.append(" UPDATE MOVIMENTOSAIDA SET IDCENTROCUSTO = CENTROCUSTOPRINCIPAL WHERE SAIDACENTROCUSTOVINCULADO = 'N' ");

		executor.executar(sql);

	}

	public static void main(String[] args) {

	}

}
