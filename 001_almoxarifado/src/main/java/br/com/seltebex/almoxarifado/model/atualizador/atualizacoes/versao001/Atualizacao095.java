/*
 * Adds a nullable NOTAFISCAL text column of up to 100 characters to MOVIMENTOSAIDA, with the
 * add-column keyword text taken from ddlUtil.getAddColumn().
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao095 extends AtualizacaoDeBancoBase {

	public Atualizacao095(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " NOTAFISCAL VARCHAR(100) ");
		executor.executar(sql);
	}

}
