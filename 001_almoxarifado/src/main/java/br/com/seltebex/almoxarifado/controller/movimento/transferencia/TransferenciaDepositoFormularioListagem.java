/*
 * Holds the transfer listing's paging, sort and search inputs, plus a date range given as epoch
 * milliseconds. It converts these into a FiltroBuscaModel. montarFiltro copies only the search,
 * the sort and the two converted dates. The paging fields and paginaTransferencias are left for
 * other code to use.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;

@Data
public class TransferenciaDepositoFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private Long dataInicio;
    private Long dataFim;
    private Pagina<TransferenciaDepositoListagemVO> paginaTransferencias;

    /**
     * A null, zero or negative value returns null, so 0 counts as no start date. Otherwise the
     * value goes through TrataData.ajustaHoraParaZeroHoras and is rewrapped as a Timestamp.
     */
    public Timestamp dataInicioComoTimestamp() {
        if (dataInicio != null && dataInicio > 0) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio));
            return new Timestamp(dt.getTime());
        }
        return null;
    }

    /**
     * Same rule as the start date, applied to the end date with the same adjustment. A value of 0
     * or less yields null.
     */
    public Timestamp dataFimComoTimestamp() {
        if (dataFim != null && dataFim > 0) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim));
            return new Timestamp(dt.getTime());
        }
        return null;
    }

    public FiltroBuscaModel montarFiltro() {
        FiltroBuscaModel filtro = new FiltroBuscaModel();
        filtro.setBusca(busca);
        filtro.setOrdenacao(ordenacao);
        filtro.setDataInicio((dataInicioComoTimestamp()));
        filtro.setDataFim(dataFimComoTimestamp());
        return filtro;
    }
}
