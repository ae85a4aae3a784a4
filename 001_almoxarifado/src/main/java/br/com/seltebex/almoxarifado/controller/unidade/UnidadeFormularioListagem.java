/*
 * Request and response of the unit listing: paging, ordering and search come in, and the
 * controller fills paginaUnidades with the resulting page.
 */
package br.com.seltebex.almoxarifado.controller.unidade;

import br.com.seltebex.utils.front.paginacao.Pagina;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class UnidadeFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private Pagina<UnidadeListagemVO> paginaUnidades;
}
