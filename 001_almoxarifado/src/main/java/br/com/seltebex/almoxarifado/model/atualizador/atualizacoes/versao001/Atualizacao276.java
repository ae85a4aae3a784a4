/*
 * Adds a unique constraint on the pair of CODIGOBARRAS and IDCLIENTE in MULTIPLICADORPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao276 extends AtualizacaoDeBancoBase {

	public Atualizacao276(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		// Because Atualizacao274 gave every existing row the same IDCLIENTE, any repeated barcode
		// among those rows makes this statement fail. A barcode may later repeat only under a
		// different client.
		sql.append( " ALTER TABLE MULTIPLICADORPRODUTO ADD CONSTRAINT AK_MULTIPLICADORPRODUTO_03 UNIQUE (CODIGOBARRAS, IDCLIENTE) " );
		
		executor.executar( sql );
		
	}

}
