/*
 * Holds the product listing request (page number, page size, sort and search text) together with
 * the resulting page of ProdutoListagemVO.
 */
package br.com.seltebex.almoxarifado.controller.produto;

import br.com.seltebex.utils.front.paginacao.Pagina;

import lombok.Data;

@Data
public class ProdutoFormularioListagem {
    
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    
    private String ordenacao;
    private String busca;
    
    private Pagina<ProdutoListagemVO> paginaProdutos;
    
}
