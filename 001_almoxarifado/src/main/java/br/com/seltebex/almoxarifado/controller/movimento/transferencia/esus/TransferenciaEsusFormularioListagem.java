/*
 * Carries the listing screen's paging, sort, search text and date range, and converts them into a
 * FiltroBuscaModel for the query. The resulting page is stored back in paginaTransferencias.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

import java.sql.Timestamp;

@Data
public class TransferenciaEsusFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private Long dataInicio;
    private Long dataFim;
    private Pagina<TransferenciaEsusListagemVO> paginaTransferencias;


    public Timestamp dataInicioComoTimestamp() {
        // Dates arrive as epoch milliseconds. A null, zero or negative value means no bound, so 0
        // returns null rather than the epoch.
        return (dataInicio != null && dataInicio > 0) ? new Timestamp(dataInicio) : null;
    }

    public Timestamp dataFimComoTimestamp() {
        return (dataFim != null && dataFim > 0) ? new Timestamp(dataFim) : null;
    }

    /**
     * Only the search text, sort and dates go into the filter; page number and page size are not
     * copied here.
     */
    public FiltroBuscaModel montarFiltro() {
        var filtro = new FiltroBuscaModel();
        filtro.setBusca(busca);
        filtro.setOrdenacao(ordenacao);
        filtro.setDataInicio(dataInicioComoTimestamp());
        filtro.setDataFim(dataFimComoTimestamp());
        return filtro;
    }

}
