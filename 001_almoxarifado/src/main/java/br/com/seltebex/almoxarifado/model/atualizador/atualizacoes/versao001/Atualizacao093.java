/*
 * Deletes every row of MOVIMENTOSAIDA with an unfiltered DELETE sent through the inherited
 * executor, leaving its columns and constraints in place.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao093 extends AtualizacaoDeBancoBase {

	public Atualizacao093(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" DELETE FROM MOVIMENTOSAIDA ");
		executor.executar(sql);
	}

}
