/*
 * Adds a nullable QUANTIDADETRANSFERENCIA column to ENTRADAPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao730 extends AtualizacaoDeBancoBase {
	
	public Atualizacao730(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	public void processar() {
		StringBuilder sql = new StringBuilder();
		// NUMERIC(18,4) holds 18 digits with 4 after the decimal point, which leaves at most 14
		// before it. For example, 12.5 is stored as 12.5000.
		sql.append(" ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn() + " QUANTIDADETRANSFERENCIA NUMERIC(18,4); ");
		executor.executar(sql);
	}
}
