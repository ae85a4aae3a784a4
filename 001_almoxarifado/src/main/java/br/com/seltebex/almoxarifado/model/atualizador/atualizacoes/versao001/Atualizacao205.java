/*
 * Passes PRODUTOOCORRENCIA and CODIGO to ddlUtil.setarCampoComoNaoNulo, after Atualizacao204 has
 * given every existing row a CODIGO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao205 extends AtualizacaoDeBancoBase {

	public Atualizacao205(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		ddlUtil.setarCampoComoNaoNulo("PRODUTOOCORRENCIA", "CODIGO");

	}

}
