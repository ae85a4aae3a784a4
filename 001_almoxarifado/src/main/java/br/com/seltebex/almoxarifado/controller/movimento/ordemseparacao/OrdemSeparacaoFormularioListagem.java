/*
 * Carries the listing filters and paging choices for separation orders and turns the
 * search-related ones into a FiltroBuscaModel, as SolicitacaoRetiradaFormularioListagem does for
 * withdrawal requests. paginaOrdens holds one page of listing rows.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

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
public class OrdemSeparacaoFormularioListagem {

    private String idCentroCusto;
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String ordenacao;
    private String busca;
    private String situacao;
    private Long dataInicio;
    private Long dataFim;

    private Pagina<OrdemSeparacaoListagemVO> paginaOrdens;

    private UUID idDeposito;

    private SimNao listarApenasArquivadas;
    private SimNao listarTodasSituacoes;

    public Timestamp dataInicioComoTimestamp() {
        if ((dataInicio != null) && (dataInicio > 0)) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio));
            return new Timestamp(dt.getTime());
        }

        return null;
    }

    public Timestamp dataFimComoTimestamp() {
        if ((dataFim != null) && (dataFim > 0)) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim));
            return new Timestamp(dt.getTime());
        }

        return null;
    }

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
