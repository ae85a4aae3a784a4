/*
 * Holds the list screen's page number, page size, sort and search inputs, together with the
 * resulting page of PessoaListagemVO rows.
 */
package br.com.seltebex.almoxarifado.controller.pessoa;

import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

@Data
public class PessoaFormularioListagem {
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private Pagina<PessoaListagemVO> paginaPessoas;
}
