/*
 * Marks ENTRADAPRODUTO.QUANTIDADEMULTIPLICADOR as NOT NULL through ddlUtil rather than through raw
 * SQL.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao272 extends AtualizacaoDeBancoBase {

	public Atualizacao272(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		// This step fails if any row still holds null, so it depends on the backfill done in
		// Atualizacao271.
		ddlUtil.setarCampoComoNaoNulo("ENTRADAPRODUTO", "QUANTIDADEMULTIPLICADOR");
	}

}
