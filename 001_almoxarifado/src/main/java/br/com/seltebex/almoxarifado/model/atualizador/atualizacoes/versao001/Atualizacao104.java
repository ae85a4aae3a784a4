/*
 * Drops the NUMERO column from MOVIMENTOENTRADA, and Atualizacao105 adds it back as INTEGER NOT
 * NULL.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao104 extends AtualizacaoDeBancoBase {
	
	public Atualizacao104(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();		
		// The statement has no IF EXISTS guard, so the column must exist when it runs.
		sql.append(" ALTER TABLE MOVIMENTOENTRADA DROP COLUMN NUMERO ");		
		executor.executar(sql);
	}

	
}
