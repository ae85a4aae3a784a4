/*
 * Adds ATIVO to INTEGRACAO as a nullable one-character column. This is the first of three steps
 * that the next two updates complete.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao637 extends AtualizacaoDeBancoBase{

	public Atualizacao637(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		// The column stays nullable so existing rows can take it before the next update fills them
		// with 'S'.
		sql.append(" ALTER TABLE INTEGRACAO ADD " + ddlUtil.getAddColumn() + " ATIVO VARCHAR(1) ");
		
		executor.executar(sql);
		
	}

}
