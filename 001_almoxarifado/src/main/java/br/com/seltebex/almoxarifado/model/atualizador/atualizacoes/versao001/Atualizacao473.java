/*
 * Migration step whose processar adds an INTEGER column LICITACAO to MOVIMENTOENTRADA and runs it
 * through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao473 extends AtualizacaoDeBancoBase {

	public Atualizacao473(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The column has no NOT NULL or default, so existing rows hold NULL.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " LICITACAO INTEGER ");

		executor.executar(sql);
	}

}
