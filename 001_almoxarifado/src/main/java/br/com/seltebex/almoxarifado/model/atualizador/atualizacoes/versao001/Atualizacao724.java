/*
 * Adds a nullable integer column ENTREGUE to MOVIMENTOSAIDA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao724 extends AtualizacaoDeBancoBase {
	
	public Atualizacao724(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	public void processar() {
		StringBuilder sql = new StringBuilder();
		// There is no default, so every existing row reads NULL in ENTREGUE until something writes
		// to it.
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " ENTREGUE INTEGER ");
		executor.executar(sql);
	}
	
}
