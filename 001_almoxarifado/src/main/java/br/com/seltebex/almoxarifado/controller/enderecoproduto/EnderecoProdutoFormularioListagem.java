/*
 * Carries paging input and the depot filter into the listing, and receives the converted page of
 * listing VOs back.
 */
package br.com.seltebex.almoxarifado.controller.enderecoproduto;

import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.UUID;

import lombok.Data;

@Data
public class EnderecoProdutoFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private UUID idDeposito;
    private Pagina<EnderecoProdutoListagemVO> paginaEnderecosProduto;

}
