/*
 * Carries the paging, sorting, search and date range of the deposit return listing, together with
 * the page of results. It converts these into a FiltroBuscaModel for the query. The dates arrive
 * as epoch millisecond longs.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

import java.sql.Timestamp;

@Data
public class DevolucaoDepositoFormularioListagem {
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private Long dataInicio;
    private Long dataFim;
    private Pagina<DevolucaoDepositoListagemVO> paginaDevolucoes;

    /**
     * Null, zero and negative values all mean no bound, so a 0 sent by the client gives null
     * rather than the 1970 epoch instant.
     */
    public Timestamp dataInicioComoTimestamp() {
        if (this.dataInicio != null && this.dataInicio > 0) {
            return new Timestamp(this.dataInicio);
        } else  {
            return null;
        }
    }

    public Timestamp dataFimComoTimestamp() {
        if (this.dataFim != null && this.dataFim > 0) {
            return new Timestamp(this.dataFim);
        } else {

            return null;
        }
    }

    /**
     * Only search, ordering and dates go into the filter; the paging fields are left out.
     */
    public FiltroBuscaModel montarFiltro() {
        FiltroBuscaModel filtro = new FiltroBuscaModel();

        filtro.setBusca(this.busca);
        filtro.setOrdenacao(this.ordenacao);
        filtro.setDataInicio(dataInicioComoTimestamp());
        filtro.setDataFim(dataFimComoTimestamp());

        return filtro;
    }

}
