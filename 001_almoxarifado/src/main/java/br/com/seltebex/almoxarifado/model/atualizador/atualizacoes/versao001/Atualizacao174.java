/*
 * Adds a nullable INTEGER column CODIGO to CENTROCUSTO. Atualizacao175 then fills it and
 * Atualizacao176 makes it NOT NULL, so this step must run first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao174 extends AtualizacaoDeBancoBase {

	public Atualizacao174(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE CENTROCUSTO ADD " + ddlUtil.getAddColumn() +" CODIGO INTEGER  ");
		executor.executar(sql);
	}


}
