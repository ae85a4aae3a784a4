/*
 * Adds a foreign key from ENTRADAPRODUTO.IDMULTIPLICADORPRODUTO to MULTIPLICADORPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao269 extends AtualizacaoDeBancoBase {

	public Atualizacao269(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		// The column must already exist, as added by Atualizacao268. Every non-null value in it
		// has to match an existing MULTIPLICADORPRODUTO id, or creating the constraint fails.
		sql.append( " ALTER TABLE ENTRADAPRODUTO ADD CONSTRAINT FK_ENTPROD_MULTPROD FOREIGN KEY (IDMULTIPLICADORPRODUTO) REFERENCES MULTIPLICADORPRODUTO(IDMULTIPLICADORPRODUTO) ");
		
		executor.executar( sql );
		
	}

}
