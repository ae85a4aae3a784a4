/*
 * Carries a paged quota listing request and its result: page number, page size, sort, search text,
 * month, year and quota type filters, plus the resulting page of rows.
 */
package br.com.seltebex.almoxarifado.controller.cotafinanceira;

import br.com.seltebex.almoxarifado.model.cotafinanceira.TipoCotaFinanceira;
import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

@Data
public class CotaFinanceiraFormularioListagem {
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private Integer mes;
    private Integer ano;
    private TipoCotaFinanceira tipo;
    private Pagina<CotaFinanceiraListagemVO> paginaCotas;
}
