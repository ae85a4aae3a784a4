/*
 * Adds a nullable UUID-typed IDFORNECEDOR column to REGISTROTRANSMISSAO. It has the same shape as
 * the column the earlier step removed from INTEGRACAO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao644 extends AtualizacaoDeBancoBase{

	public Atualizacao644(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		// This is built from the same two ddlUtil calls as the other add-column steps, so both the
		// keyword and the type come from ddlUtil.
		sql.append(" ALTER TABLE REGISTROTRANSMISSAO ADD " + ddlUtil.getAddColumn() + " IDFORNECEDOR" + ddlUtil.getUUID() + " ");
		
		executor.executar(sql);
		
	}

}
