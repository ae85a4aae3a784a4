/*
 * Carries the listing screen's page number, page size, sort and search inputs, together with the
 * resulting page of rows.
 */
package br.com.seltebex.almoxarifado.controller.tipomovimentacao;

import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

@Data
public class TipoMovimentacaoFormularioListagem {
  private Integer numeroPaginaAtual;
  private Integer registrosPorPagina;
  private String ordenacao;
  private String busca;
  private Pagina<TipoMovimentacaoListagemVO> paginaTiposMovimentacoes;
}
