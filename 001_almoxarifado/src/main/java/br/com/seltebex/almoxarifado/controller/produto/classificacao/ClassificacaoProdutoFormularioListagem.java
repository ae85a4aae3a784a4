/*
 * Holds the paging, ordering and search inputs for the classification list together with the
 * resulting page of rows.
 */
package br.com.seltebex.almoxarifado.controller.produto.classificacao;

import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

@Data
public class ClassificacaoProdutoFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;

    private Pagina<ClassificacaoProdutoListagemVO> paginaClasificacoes;

}
