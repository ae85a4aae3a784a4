/*
 * Drops IDFORNECEDOR from INTEGRACAO. That column is added by the previous step, so this only
 * succeeds after that step has run.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao643 extends AtualizacaoDeBancoBase{

	public Atualizacao643(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" ALTER TABLE INTEGRACAO DROP COLUMN IDFORNECEDOR ");
		
		executor.executar(sql);
		
	}

}
