/*
 * Holds the paging, sort, search and deposit filter for a stock listing, plus the page of results.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

import java.util.UUID;

@Data
public class EstoqueDepositoFormularioListagem {
    // ======== PAGINACAO ===========
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;

    // FILTROS
    private String idDeposito;


    private Pagina<EstoqueDepositoVO> paginaEstoqueDepositos;

    // ================ METODOS ================


    public UUID idDepositoComoUUID() {
        // Null or blank text gives null, and any other text must parse as a UUID or
        // UUID.fromString throws IllegalArgumentException.
        if(idDeposito == null || idDeposito.isBlank()) return null;
        return UUID.fromString(idDeposito);
    }

}
