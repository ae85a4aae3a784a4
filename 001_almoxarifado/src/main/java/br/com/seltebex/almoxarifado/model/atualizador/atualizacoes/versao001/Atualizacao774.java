/*
 * Database update that lets INVENTARIO rows leave IDPRODUTO and SALDOLANCADO empty.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao774 extends AtualizacaoDeBancoBase {

	public Atualizacao774(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		// On Oracle this runs MODIFY with NULL; on the other databases, ALTER with DROP NOT NULL.
		ddlUtil.setarCampoComoPermiteNulo("INVENTARIO", "IDPRODUTO");
		ddlUtil.setarCampoComoPermiteNulo("INVENTARIO", "SALDOLANCADO");
	}

}
