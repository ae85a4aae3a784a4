/*
 * Carries the listing screen's page number, page size, sort, search text and filters in, and the
 * resulting page of CentroCustoListagemVO rows back out.
 */
package br.com.seltebex.almoxarifado.controller.centrocusto;

import br.com.seltebex.almoxarifado.model.centrocusto.TipoCentroCusto;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

import java.util.UUID;

@Data
public class CentroCustoFormularioListagem {

	private Integer numeroPaginaAtual;
	private Integer registrosPorPagina;
	private String ordenacao;
	private String busca;
	private TipoCentroCusto tipo;
	private UUID idCentroCustoPai;
	private SimNao centroCustoAtivo;
	private SimNao centroPrincipal;
	private SimNao centroPrincipalComVinculo;

	private Pagina<CentroCustoListagemVO> paginaCentros;

}
