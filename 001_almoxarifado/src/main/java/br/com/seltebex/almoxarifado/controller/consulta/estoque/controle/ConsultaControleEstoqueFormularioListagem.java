/*
 * Carries the stock-control listing form: paging, a deposit id as text, a filter, email recipients
 * and a page slot. The email list starts empty, so a new form has no recipients.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque.controle;

import br.com.seltebex.almoxarifado.model.consulta.estoque.controle.FiltroControleEstoque;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;

@Data
public class ConsultaControleEstoqueFormularioListagem {
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String idDeposito;
    private FiltroControleEstoque filtro;
    private List<String> emails = new ArrayList<>();
    private Pagina<ConsultaControleEstoqueVO> paginaEstoque;

    /**
     * Null or blank text returns null, which means no deposit filter. Any other text must be a
     * valid UUID, or UUID.fromString throws IllegalArgumentException.
     */
    public UUID idDepositoComoUUID() {
        if (idDeposito != null && !idDeposito.isBlank()) {
            return UUID.fromString(idDeposito);
        }
        return null;
    }
}
