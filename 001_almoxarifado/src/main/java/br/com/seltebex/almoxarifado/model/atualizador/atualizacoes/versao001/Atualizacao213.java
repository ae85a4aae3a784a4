/*
 * Passes DEPOSITO and CODIGO to ddlUtil.setarCampoComoNaoNulo once Atualizacao212 has numbered
 * every row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao213 extends AtualizacaoDeBancoBase {

	public Atualizacao213(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		ddlUtil.setarCampoComoNaoNulo("DEPOSITO", "CODIGO");

	}

}
