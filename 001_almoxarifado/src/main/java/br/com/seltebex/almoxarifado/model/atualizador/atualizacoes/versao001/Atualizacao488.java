/*
 * Migration step whose processar makes DEPOSITOESTRUTURA.IDCLIENTE NOT NULL through
 * ddlUtil.setarCampoComoNaoNulo.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao488 extends AtualizacaoDeBancoBase {

	public Atualizacao488(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		// This succeeds only when no row holds NULL, which the UPDATE in Atualizacao487 ensures
		// for existing rows.
		ddlUtil.setarCampoComoNaoNulo("DEPOSITOESTRUTURA", "IDCLIENTE");
	}

}
