/*
 * Carries paging, sort and search input for the listing screen and receives the page that
 * carregarTelaListagem fills in.
 */
package br.com.seltebex.almoxarifado.controller.objetodespesa;

import br.com.seltebex.utils.front.paginacao.Pagina;

import lombok.Data;

@Data
public class ObjetoDespesaFormularioListagem {
  private Integer numeroPaginaAtual;
  private Integer registrosPorPagina;
  private String ordenacao;
  private String busca;
  private Pagina<ObjetoDespesaListagemVO> paginaObjetos;
}
