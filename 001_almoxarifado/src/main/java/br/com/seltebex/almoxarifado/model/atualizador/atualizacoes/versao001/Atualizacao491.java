/*
 * Migration step whose processar makes PRODUTOANEXO.IDCLIENTE NOT NULL through
 * ddlUtil.setarCampoComoNaoNulo.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao491 extends AtualizacaoDeBancoBase {

	public Atualizacao491(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		// This fails if any row is still NULL. The unconditional UPDATE in Atualizacao490 fills
		// every existing row first.
		ddlUtil.setarCampoComoNaoNulo("PRODUTOANEXO", "IDCLIENTE");
	}

}
