/*
 * Makes CENTROCUSTO.CODIGO non-null through ddlUtil, which relies on Atualizacao175 having given
 * every row a code.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao176 extends AtualizacaoDeBancoBase {

	public Atualizacao176(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		ddlUtil.setarCampoComoNaoNulo("CENTROCUSTO", "CODIGO");
	}


}
