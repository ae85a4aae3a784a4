/*
 * Marks every existing INTEGRACAO row as active by setting ATIVO to 'S'. The update has no WHERE
 * clause.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao638 extends AtualizacaoDeBancoBase{

	public Atualizacao638(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		// This must run before the not-null step, because any row left with a null ATIVO would
		// block that constraint.
		sql.append(" UPDATE INTEGRACAO SET ATIVO ='S' ");
		
		executor.executar(sql);
		
	}

}
