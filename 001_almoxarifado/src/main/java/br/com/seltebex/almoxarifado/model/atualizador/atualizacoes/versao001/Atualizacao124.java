/*
 * Adds an IDSOLICITACAOPRODUTO column to SAIDAPRODUTO and passes the statement to the inherited
 * executor. The column has no NOT NULL clause, so it is nullable, and its type comes from ddlUtil.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao124 extends AtualizacaoDeBancoBase {

	public Atualizacao124(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// getUUID() is appended right after the column name with no space, so its text must supply
		// its own leading space.
		sql.append(" ALTER TABLE SAIDAPRODUTO ADD " + ddlUtil.getAddColumn() + " IDSOLICITACAOPRODUTO" + ddlUtil.getUUID() + " ");
		
		executor.executar(sql);
	}

}
