/*
 * Hands table CENTROCUSTO and column TIPO to ddlUtil.setarCampoComoNaoNulo instead of sending SQL
 * to the executor. Atualizacao597 fills TIPO on every row beforehand.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao598 extends AtualizacaoDeBancoBase {

	public Atualizacao598(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		this.ddlUtil.setarCampoComoNaoNulo("CENTROCUSTO", "TIPO");
	}

}
