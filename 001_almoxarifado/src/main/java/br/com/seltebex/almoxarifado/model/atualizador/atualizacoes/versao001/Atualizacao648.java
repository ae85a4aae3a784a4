/*
 * Fills ORIGEM with 'ORDEM_SEPARACAO' on every existing ORDEMSEPARACAO row, since the update has
 * no WHERE clause.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao648 extends AtualizacaoDeBancoBase{

	public Atualizacao648(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		// The value is 15 characters long, which fits the VARCHAR(20) declared in the previous
		// step.
		sql.append(" UPDATE ORDEMSEPARACAO SET ORIGEM = 'ORDEM_SEPARACAO' ");
		
		executor.executar(sql);
		
	}

}
