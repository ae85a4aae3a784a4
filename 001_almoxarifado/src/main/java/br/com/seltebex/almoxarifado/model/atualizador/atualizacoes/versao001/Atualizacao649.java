/*
 * Makes ORDEMSEPARACAO.ORIGEM mandatory through ddlUtil, after the previous step has given every
 * existing row a value.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao649 extends AtualizacaoDeBancoBase{

	public Atualizacao649(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		ddlUtil.setarCampoComoNaoNulo("ORDEMSEPARACAO", "ORIGEM");
		
	}

}
