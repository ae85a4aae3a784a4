/*
 * Adds a CPFRESPONSAVEL VARCHAR(11) column to DEPOSITO, with the text from ddlUtil.getAddColumn()
 * placed between ADD and the column name.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao626 extends AtualizacaoDeBancoBase {

	public Atualizacao626(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// Existing DEPOSITO rows get null here, because the statement sets no default and no NOT
		// NULL.
		sql.append(" ALTER TABLE DEPOSITO ADD " + ddlUtil.getAddColumn() + " CPFRESPONSAVEL VARCHAR(11); ");
		
		executor.executar(sql);
	}

}
