/*
 * Makes INTEGRACAO.ATIVO mandatory by handing the change to ddlUtil instead of writing the ALTER
 * statement here.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao639 extends AtualizacaoDeBancoBase{

	public Atualizacao639(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		// This runs after the previous step has filled ATIVO for all existing rows.
		ddlUtil.setarCampoComoNaoNulo("INTEGRACAO","ATIVO");
		
	}

}
