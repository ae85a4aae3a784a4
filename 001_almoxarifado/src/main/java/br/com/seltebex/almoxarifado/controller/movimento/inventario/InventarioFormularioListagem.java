/*
 * Carries the inventory list screen's paging, sort, search text and a date range in epoch
 * milliseconds, plus the result page. It turns search, sort and range into a search filter.
 */
package br.com.seltebex.almoxarifado.controller.movimento.inventario;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.sql.Timestamp;
import java.util.Date;

@Data
@EqualsAndHashCode
@ToString
public class InventarioFormularioListagem
{
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private Long dataInicio;
    private Long dataFim;
    private Pagina<InventarioListagemVO> paginaInventarios;

    /**
     * A null or non-positive value gives null, meaning no start bound. Otherwise the value goes
     * through TrataData.ajustaHoraParaZeroHoras and the returned Date is rewrapped as a Timestamp.
     */
    public Timestamp dataInicioComoTimestamp() {
        if(dataInicio != null && dataInicio > 0) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio));
            return new Timestamp(dt.getTime());
        }
        return null;
    }

    /**
     * Follows the same rule as the start date. The end value goes through the same adjustment here
     * and is not moved to a later time of day.
     */
    public Timestamp dataFimComoTimestamp() {
        if(dataFim != null && dataFim > 0) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim));
            return new Timestamp(dt.getTime());
        }
        return null;
    }

    /**
     * Page number and page size are not copied into the filter; only search, sort and the two
     * converted dates go in.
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
