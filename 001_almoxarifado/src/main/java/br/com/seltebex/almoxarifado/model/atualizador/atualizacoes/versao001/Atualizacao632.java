/*
 * Adds a DIABACKUP VARCHAR(20) column to CONFIGURACAO, with the text from ddlUtil.getAddColumn()
 * placed between ADD and the column name.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao632 extends AtualizacaoDeBancoBase {

	public Atualizacao632(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		// Twenty characters caps whatever text is stored, and the code puts no format on it.
		sql.append(" ALTER TABLE CONFIGURACAO ADD " + ddlUtil.getAddColumn() + " DIABACKUP VARCHAR(20) ");
		
		executor.executar(sql);
	}

}
