/*
 * Writes 'N' into BLOQUEADO on DEPOSITOENDERECO through one UPDATE statement sent by the inherited
 * executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Adicionar valor N no campo Bloqueado na tabela DepositoEndereco
 */
public class Atualizacao515 extends AtualizacaoDeBancoBase {
    public Atualizacao515(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}
	
	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		// There is no WHERE clause, so every row gets 'N', whatever it held before.
		sql.append(" UPDATE DEPOSITOENDERECO SET BLOQUEADO = 'N' ");
		executor.executar(sql);
	}	
}
