/*
 * Adds the combined DATAHORAOCORRENCIA timestamp to PRODUTOOCORRENCIA in place of the dropped date
 * and time columns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao022 extends AtualizacaoDeBancoBase {

	public Atualizacao022(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The column must exist before Atualizacao023 rebuilds the unique constraint over it.
		sql.append(" ALTER TABLE PRODUTOOCORRENCIA ADD " + ddlUtil.getAddColumn() + " DATAHORAOCORRENCIA TIMESTAMP NOT NULL ");

		executor.executar(sql);
	}

}
