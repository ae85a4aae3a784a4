/*
 * Adds an IDCLIENTE column, typed by ddlUtil.getUUID, to MULTIPLICADORPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao273 extends AtualizacaoDeBancoBase {

	public Atualizacao273(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		// The column is nullable when created, so existing rows get null until Atualizacao274
		// assigns them one fixed id.
		sql.append( " ALTER TABLE MULTIPLICADORPRODUTO ADD " + ddlUtil.getAddColumn() + " IDCLIENTE" + ddlUtil.getUUID() + " ");
		
		executor.executar( sql );
		
	}

}
