/*
 * Re-adds NUMEROEMPENHO to MOVIMENTOENTRADA as a nullable INTEGER after Atualizacao470 dropped it;
 * existing rows get null, since no default or data copy is given.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao471 extends AtualizacaoDeBancoBase {

	public Atualizacao471(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " NUMEROEMPENHO INTEGER ");
		
		executor.executar(sql);
	}

}
