/*
 * Migration step whose processar adds an INTEGER column ANOCONTRATO to MOVIMENTOENTRADA through
 * the shared executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao482 extends AtualizacaoDeBancoBase {

	public Atualizacao482(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();

		// The column is added without a default, so rows already in the table get NULL here until
		// something writes a value.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " ANOCONTRATO INTEGER ");

		executor.executar(sql);
	}

}
