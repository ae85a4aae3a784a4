/*
 * Migration step whose processar adds an INTEGER column ANONUMEROEMPENHO to MOVIMENTOENTRADA
 * through the shared executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao483 extends AtualizacaoDeBancoBase {

	public Atualizacao483(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// There is no constraint or default, so every existing row starts with NULL in this
		// column.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " ANONUMEROEMPENHO INTEGER ");

		executor.executar(sql);
	}

}
