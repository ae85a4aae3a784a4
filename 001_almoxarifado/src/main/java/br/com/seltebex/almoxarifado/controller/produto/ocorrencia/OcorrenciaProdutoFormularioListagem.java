/*
 * Carries paging, ordering and search inputs into the listing and receives the resulting page of
 * VOs back.
 */
package br.com.seltebex.almoxarifado.controller.produto.ocorrencia;

import br.com.seltebex.utils.front.paginacao.Pagina;

import lombok.Data;

@Data
public class OcorrenciaProdutoFormularioListagem {

	private Integer numeroPaginaAtual;
	private Integer registrosPorPagina;
	private String ordenacao;
	private String busca;

	private Pagina<OcorrenciaProdutoVO> paginaOcorrencias;
}
