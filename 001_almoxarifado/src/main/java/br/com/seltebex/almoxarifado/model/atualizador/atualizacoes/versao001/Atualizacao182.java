/*
 * Makes TIPOMOVIMENTACAO.CODIGO non-null through ddlUtil. It must follow Atualizacao181, which
 * gives every existing row a code.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao182 extends AtualizacaoDeBancoBase {

	public Atualizacao182(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		ddlUtil.setarCampoComoNaoNulo("TIPOMOVIMENTACAO","CODIGO");
	}


}
