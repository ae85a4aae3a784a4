/*
 * Makes PRODUTO.DESCRICAO accept nulls. The dialect-specific statement is left to
 * ddlUtil.setarCampoComoPermiteNulo, so no SQL goes to the executor here.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao128 extends AtualizacaoDeBancoBase {

	public Atualizacao128(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		ddlUtil.setarCampoComoPermiteNulo("PRODUTO", "DESCRICAO");
	}
	
}
