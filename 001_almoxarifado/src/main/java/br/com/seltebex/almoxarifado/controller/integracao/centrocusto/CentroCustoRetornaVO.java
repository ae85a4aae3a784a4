/*
 * Bundles one cost center VO with a message holder created on construction.
 */
package br.com.seltebex.almoxarifado.controller.integracao.centrocusto;

import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class CentroCustoRetornaVO {
	private CentroCustoVO		centro;
	
	private EsMensagens 		esMensagens = new EsMensagens();
}
