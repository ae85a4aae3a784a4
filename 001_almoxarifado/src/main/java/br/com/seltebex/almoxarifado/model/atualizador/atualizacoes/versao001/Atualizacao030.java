/*
 * Adds a nullable RUA column of up to 100 characters to DEPOSITO, which must already exist. The
 * text placed between ADD and the column name comes from ddlUtil.getAddColumn().
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao030 extends AtualizacaoDeBancoBase{

	public Atualizacao030(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();

		sql.append(" ALTER TABLE DEPOSITO ADD " + ddlUtil.getAddColumn() + " RUA VARCHAR(100); ");

		executor.executar(sql);

	}

}
