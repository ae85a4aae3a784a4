/*
 * Adds a nullable OBSERVACAOCONSUMIDORFINAL column of up to 200 characters to MOVIMENTOSAIDA.
 * ddlUtil supplies the ADD fragment and the executor runs the statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao722 extends AtualizacaoDeBancoBase {
	
	public Atualizacao722(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn()
		+ " OBSERVACAOCONSUMIDORFINAL VARCHAR(200)");
		executor.executar(sql);
	}	
}
