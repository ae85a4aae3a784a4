/*
 * Adds NUMERO back to MOVIMENTOENTRADA as an INTEGER NOT NULL column. The text from
 * ddlUtil.getAddColumn() is placed between ADD and the column name, so ddlUtil decides the exact
 * ADD syntax.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao105 extends AtualizacaoDeBancoBase {
	
	public Atualizacao105(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();		
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " NUMERO INTEGER NOT NULL ");		
		executor.executar(sql);
	}

	
}
