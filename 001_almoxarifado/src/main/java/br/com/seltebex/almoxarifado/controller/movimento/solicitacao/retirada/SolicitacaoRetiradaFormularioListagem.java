/*
 * Carries the listing filters and paging choices for withdrawal requests and turns the
 * search-related ones into a FiltroBuscaModel. Start and end dates arrive as epoch milliseconds
 * and are converted to Timestamps before they reach the filter. paginaSolicitacoes holds one page
 * of listing rows.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class SolicitacaoRetiradaFormularioListagem {

    private String idCentroCusto;
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private String situacao;
    private Long dataInicio;
    private Long dataFim;

    private Pagina<SolicitacaoRetiradaListagemVO> paginaSolicitacoes;

    private UUID idDeposito;

    private SimNao listarApenasArquivadas;
    private SimNao listarTodasSituacoes;

    private String idCentroCustoPai;

    /**
     * A null, zero or negative dataInicio means no lower bound and yields null. Otherwise the
     * milliseconds become a Timestamp, pass through TrataData.ajustaHoraParaZeroHoras, and the
     * returned Date is wrapped again as a Timestamp.
     */
    public Timestamp dataInicioComoTimestamp() {
        if ((dataInicio != null) && (dataInicio > 0)) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio));
            return new Timestamp(dt.getTime());
        }

        return null;
    }

    /**
     * Follows the same rule as the start date, so a missing or non-positive dataFim leaves the
     * range open at its end.
     */
    public Timestamp dataFimComoTimestamp() {
        if ((dataFim != null) && (dataFim > 0)) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim));
            return new Timestamp(dt.getTime());
        }

        return null;
    }

    /**
     * Only the search text, ordering, both dates, situation and deposit are copied. Cost centres,
     * paging and the two SimNao flags stay on this object and are not carried by the returned
     * filter.
     */
    public FiltroBuscaModel montarFiltro() {
        FiltroBuscaModel filtro = new FiltroBuscaModel();
        filtro.setBusca(busca);
        filtro.setOrdenacao(ordenacao);
        filtro.setDataInicio(dataInicioComoTimestamp());
        filtro.setDataFim(dataFimComoTimestamp());
        filtro.setSituacao(situacao);
        filtro.setIdDeposito(idDeposito);
        return filtro;
    }
}
