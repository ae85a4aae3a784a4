/*
 * Migration step whose processar adds an INTEGER column ANOREQUISICAOEMPENHO to MOVIMENTOENTRADA
 * through the shared executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao481 extends AtualizacaoDeBancoBase {

	public Atualizacao481(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// No NOT NULL or default is declared, so rows already in the table get NULL in this
		// column.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " ANOREQUISICAOEMPENHO INTEGER ");

		executor.executar(sql);
	}

}
