/*
 * Database update step whose processing has the inherited ddlUtil set column MIMEARQUIVO of table
 * PRODUTOANEXO as not null.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao433 extends AtualizacaoDeBancoBase {
	public Atualizacao433(Double versaoDaAtualizacao) {
		// The version number is handed unchanged to the base class.
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		ddlUtil.setarCampoComoNaoNulo("PRODUTOANEXO", "MIMEARQUIVO");
	}
}
