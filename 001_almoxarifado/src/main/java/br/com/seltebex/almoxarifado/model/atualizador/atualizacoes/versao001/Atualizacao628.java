/*
 * Adds a RESPONSAVELEHFUNCIONARIO VARCHAR(1) column to DEPOSITO, with the text from
 * ddlUtil.getAddColumn() placed between ADD and the column name.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao628 extends AtualizacaoDeBancoBase {

	public Atualizacao628(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// The column holds a single character, nothing here restricts which character is stored,
		// and existing rows start as null.
		sql.append(" ALTER TABLE DEPOSITO ADD " + ddlUtil.getAddColumn() + " RESPONSAVELEHFUNCIONARIO VARCHAR(1); ");
		
		executor.executar(sql);
	}

}
