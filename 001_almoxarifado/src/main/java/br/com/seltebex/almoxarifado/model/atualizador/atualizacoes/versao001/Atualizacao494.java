/*
 * Migration step whose processar makes PRODUTOOCORRENCIA.IDCLIENTE NOT NULL through
 * ddlUtil.setarCampoComoNaoNulo.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao494 extends AtualizacaoDeBancoBase {

	public Atualizacao494(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		// This succeeds only if no row is NULL, which the UPDATE in Atualizacao493 ensures for
		// existing rows.
		ddlUtil.setarCampoComoNaoNulo("PRODUTOOCORRENCIA", "IDCLIENTE");
	}

}
