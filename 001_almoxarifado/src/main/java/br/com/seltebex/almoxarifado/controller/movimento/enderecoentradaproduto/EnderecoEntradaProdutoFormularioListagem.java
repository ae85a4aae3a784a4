/*
 * Holds the listing form's paging, sort order, search text, deposit id and an epoch-millisecond
 * date range, plus the page of results. montarFiltro turns the search, sort and dates into a
 * FiltroBuscaModel.
 */
package br.com.seltebex.almoxarifado.controller.movimento.enderecoentradaproduto;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

@Data
public class EnderecoEntradaProdutoFormularioListagem {

    private Integer numeroPaginaAtual;

    private Integer registrosPorPagina;

    private String ordenacao;

    private String busca;

    private UUID idDeposito;

    private Long dataInicio;

    private Long dataFim;

    private Pagina<EnderecoEntradaProdutoListagemVO> paginaEnderecos;

    public Timestamp dataInicioComoTimestamp() {
        // A null, zero or negative millisecond value means no start bound and yields null.
        // Otherwise the value passes through TrataData.ajustaHoraParaZeroHoras and is wrapped
        // again as a Timestamp.
        if(dataInicio != null && dataInicio > 0) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio));
            return new Timestamp(dt.getTime());
        }
        return null;
    }

    public Timestamp dataFimComoTimestamp() {
        // Same rule as the start date: a null or non-positive value gives null.
        if(dataFim != null && dataFim > 0) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim));
            return new Timestamp(dt.getTime());
        }
        return null;
    }

    /**
     * Only busca, ordenacao and the two converted dates reach the filter. The paging fields and
     * idDeposito stay on the form.
     */
    public FiltroBuscaModel montarFiltro() {
        FiltroBuscaModel filtro = new FiltroBuscaModel();
        filtro.setBusca(busca);
        filtro.setOrdenacao(ordenacao);
        filtro.setDataInicio(dataInicioComoTimestamp());
        filtro.setDataFim(dataFimComoTimestamp());
        return filtro;
    }

}
