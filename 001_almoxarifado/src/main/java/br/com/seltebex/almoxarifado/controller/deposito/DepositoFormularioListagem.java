/*
 * Carries the state of a paged deposito listing: the page number, page size, sort, search text and
 * active filter, the resulting Pagina of DepositoListagemVO rows, and one selected deposito id.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

import java.util.UUID;

@Data
public class DepositoFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private SimNao depositoAtivo;

    private Pagina<DepositoListagemVO> paginaDepositos;

    private UUID idDeposito;
}
