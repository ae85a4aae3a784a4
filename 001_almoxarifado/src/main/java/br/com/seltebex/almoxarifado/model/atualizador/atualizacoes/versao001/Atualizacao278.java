/*
 * Links SAIDAPRODUTO.IDMULTIPLICADORPRODUTO to MULTIPLICADORPRODUTO with a foreign key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao278 extends AtualizacaoDeBancoBase {

	public Atualizacao278(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		// This requires the column added by Atualizacao277. Existing rows hold null there after
		// that update, and every non-null value must match an existing MULTIPLICADORPRODUTO id for
		// the constraint to be created.
		sql.append( " ALTER TABLE SAIDAPRODUTO ADD CONSTRAINT FK_SAIPROD_MULTPROD FOREIGN KEY (IDMULTIPLICADORPRODUTO) REFERENCES MULTIPLICADORPRODUTO(IDMULTIPLICADORPRODUTO) ");
		
		executor.executar( sql );
		
	}

}
