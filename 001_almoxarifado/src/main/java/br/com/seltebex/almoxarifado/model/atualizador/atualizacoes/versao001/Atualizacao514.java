/*
 * Adds a one-character BLOQUEADO column to DEPOSITOENDERECO. It is created nullable, so every
 * existing row holds NULL there until a value is written.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Adicionar campo Bloqueado na tabela DepositoEndereco
 */
public class Atualizacao514 extends AtualizacaoDeBancoBase {
    public Atualizacao514(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// VARCHAR(1) fits a single character such as 'N'.
		sql.append(" ALTER TABLE DEPOSITOENDERECO ADD " + ddlUtil.getAddColumn() + " BLOQUEADO VARCHAR(1) ");
		executor.executar(sql);
	}	
}
