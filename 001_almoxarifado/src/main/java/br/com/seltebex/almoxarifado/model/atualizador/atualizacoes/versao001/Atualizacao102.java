/*
 * Removes every row from MOVIMENTOSAIDA with one DELETE, handed to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao102 extends AtualizacaoDeBancoBase {
	
	public Atualizacao102(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();		
		// There is no WHERE clause, so a rerun empties the table again.
		sql.append(" DELETE FROM MOVIMENTOSAIDA ");		
		executor.executar(sql);
	}


	
}
