/*
 * Adds a nullable IDMULTIPLICADORPRODUTO column to SAIDAPRODUTO, mirroring what Atualizacao268
 * does for ENTRADAPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao277 extends AtualizacaoDeBancoBase {

	public Atualizacao277(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		// ddlUtil supplies both the ADD COLUMN wording and the UUID type, so the statement text
		// varies with the database in use.
		sql.append( " ALTER TABLE SAIDAPRODUTO ADD " + ddlUtil.getAddColumn() + " IDMULTIPLICADORPRODUTO" + ddlUtil.getUUID() + " ");
		
		executor.executar( sql );
		
	}

}
