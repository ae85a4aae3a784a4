/*
 * Adds an IDMULTIPLICADORPRODUTO column to ENTRADAPRODUTO, using dialect-specific text from
 * ddlUtil for the ADD keyword and the UUID type.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao268 extends AtualizacaoDeBancoBase {

	public Atualizacao268(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		// No NOT NULL is given, so rows that already exist receive null in the new column.
		sql.append( " ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn() + " IDMULTIPLICADORPRODUTO" + ddlUtil.getUUID() + " ");
		
		executor.executar( sql );
		
	}

}
