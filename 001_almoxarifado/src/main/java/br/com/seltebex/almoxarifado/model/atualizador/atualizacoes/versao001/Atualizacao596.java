/*
 * Adds a nullable TIPO column of up to 100 characters to CENTROCUSTO, so existing rows can take it
 * with no value. Atualizacao597 then fills it, and Atualizacao598 makes it required.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao596 extends AtualizacaoDeBancoBase {

	public Atualizacao596(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" ALTER TABLE CENTROCUSTO ADD " + this.ddlUtil.getAddColumn() + " TIPO VARCHAR(100) ");
		
		this.executor.executar(sql);
	}

}
