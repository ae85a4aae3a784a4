/*
 * Passes table PRODUTO and column IDCOMPONENTE to ddlUtil.setarCampoComoNaoNulo, which is the
 * whole work of this update step.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao197 extends AtualizacaoDeBancoBase {

	public Atualizacao197(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		ddlUtil.setarCampoComoNaoNulo("PRODUTO", "IDCOMPONENTE");

	}

}
