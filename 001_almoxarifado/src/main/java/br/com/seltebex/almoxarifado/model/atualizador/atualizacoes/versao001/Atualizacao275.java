/*
 * Makes MULTIPLICADORPRODUTO.IDCLIENTE NOT NULL, but only when ddlUtil reports a Postgres
 * database.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao275 extends AtualizacaoDeBancoBase {

	public Atualizacao275(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();
		
		// On any other database this branch is skipped and the column stays nullable.
		if(ddlUtil.ehBancoPostgres()) {
			
			ddlUtil.setarCampoComoNaoNulo("MULTIPLICADORPRODUTO", "IDCLIENTE");

			executor.executar( sql );
			
		}
		
	}

}
