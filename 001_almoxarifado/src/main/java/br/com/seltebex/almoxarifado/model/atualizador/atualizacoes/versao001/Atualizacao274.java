/*
 * Sets IDCLIENTE on every MULTIPLICADORPRODUTO row to the same literal id.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao274 extends AtualizacaoDeBancoBase {

	public Atualizacao274(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		// With no WHERE clause, every existing row, including any that already had a client, ends
		// up with this one value. Afterwards no row is null, which Atualizacao275 needs.
		sql.append( " UPDATE MULTIPLICADORPRODUTO SET IDCLIENTE = '98b07a56-76f9-7c64-bc92-a43e59aa8c43' " );
		
		executor.executar( sql );
		
	}

}
