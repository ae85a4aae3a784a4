/*
 * Makes FORNECEDOR.RESPONSAVEL accept nulls. The dialect-specific statement is left to
 * ddlUtil.setarCampoComoPermiteNulo instead of passing SQL to the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao135 extends AtualizacaoDeBancoBase {

	public Atualizacao135(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		ddlUtil.setarCampoComoPermiteNulo("FORNECEDOR", "RESPONSAVEL");
	}

}
