/*
 * Request for the stock query, carrying paging, export fields and the business filters in an
 * EstoqueFiltroVO.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.Data;

/**
 * Representa o formulário usado pelo usuário para efetuar filtros e consultar o estoque.
 *
 */
@Data
public class ConsultaEstoqueRQ {
	private Integer numeroPaginaAtual;

	private Integer registrosPorPagina;

	private List<Integer> camposExportacao;

	private EstoqueFiltroVO filtrosNegocio;

    /**
     * Empty when filtrosNegocio is null or has no idObjetoDespesa, so callers need no null checks.
     */
    public Optional<UUID> temFiltroObjetoDespesa() {
        return Optional.ofNullable(filtrosNegocio)
                .map(EstoqueFiltroVO::getIdObjetoDespesa);
    }
}
