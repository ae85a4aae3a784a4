/*
 * Passes MULTIPLICADORPRODUTO and CODIGO to ddlUtil.setarCampoComoNaoNulo, after Atualizacao208
 * has numbered every existing row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao209 extends AtualizacaoDeBancoBase {

	public Atualizacao209(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		ddlUtil.setarCampoComoNaoNulo("MULTIPLICADORPRODUTO", "CODIGO");

	}

}
