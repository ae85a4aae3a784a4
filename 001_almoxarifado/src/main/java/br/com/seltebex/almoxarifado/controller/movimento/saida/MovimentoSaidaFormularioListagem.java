/*
 * Holds the paging, filter and result fields of a stock-outflow listing form and turns the filters
 * into a FiltroBuscaModel. Raw request values arrive as epoch longs and UUID strings, and helper
 * methods convert them, mapping unset values to null. montarFiltro calls these helpers and copies
 * the remaining fields unchanged, so any parse error from the ids surfaces when the filter is
 * built.
 */
package br.com.seltebex.almoxarifado.controller.movimento.saida;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString, which is how the form
 * fields are bound and read.
 */
@Data
public class MovimentoSaidaFormularioListagem {
    // ==== paginação ====
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;

    // ==== filtros ====
    private String  ordenacao;
    private String  descricao;
    private String  busca;
    private Long    dataInicio;    // epoch em milissegundos
    private Long    dataFim;       // epoch em milissegundos

    private String  idDeposito;      // UUID como String
    private String  idCentroCusto;   // UUID como String
    private String  idProduto;       // UUID como String

    private String      notaFiscal;
    private Integer     numeroEstLiquidacao;
    private Integer     exercicioEstLiquidacao;
    private Integer     numeroAbastecimento;
    private Integer     numeroConsumoCombustivel;

    private SimNao      saidaComConsumidorFinal;
    private SimNao      saidaEntregaPendente;
    private SimNao      saidaEntregaRealizada;

    /**
     * Holds the listing result; montarFiltro does not read it, so it only carries data back to the
     * view.
     */
    private Pagina<MovimentoSaidaListagemVO> paginaSaidas;

    /* Helpers */
    public Timestamp dataInicioComoTimestamp() {
        // Zero or negative epochs count as no filter, so dataInicio = 0 yields null rather than a
        // 1970 timestamp.
        if (dataInicio == null || dataInicio <= 0) {
            return null;
        }
        // The raw epoch is wrapped in a Timestamp for TrataData, and the Date it returns is
        // rewrapped as a Timestamp for the filter.
        Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio.longValue()));
        return new Timestamp(dt.getTime());
    }

    public Timestamp dataFimComoTimestamp() {
        if (dataFim == null || dataFim <= 0) {
            return null;
        }
        Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim.longValue()));
        return new Timestamp(dt.getTime());
    }

    public UUID idDepositoComoUUID() {
        // Null, empty or whitespace-only ids mean no filter; any other text must be a valid UUID
        // or fromString throws IllegalArgumentException.
        if (idDeposito == null || idDeposito.isBlank()) {
            return null;
        }
        return java.util.UUID.fromString(idDeposito);
    }

    public UUID idCentroCustoComoUUID() {
        if (idCentroCusto == null || idCentroCusto.isBlank()) {
            return null;
        }
        return java.util.UUID.fromString(idCentroCusto);
    }

    public UUID idProdutoComoUUID() {
        if (idProduto == null || idProduto.isBlank()) {
            return null;
        }
        return java.util.UUID.fromString(idProduto);
    }

    /**
     * Builds a new filter on each call; because it goes through the UUID helpers, a malformed id
     * makes this method throw.
     */
    public FiltroBuscaModel montarFiltro() {
        FiltroBuscaModel filtro = new FiltroBuscaModel();

        /* Campos padrão */
        filtro.setBusca(busca);
        filtro.setOrdenacao(ordenacao);
        filtro.setDescricao(descricao);

        /* Intervalos / FKs */
        filtro.setDataInicio(dataInicioComoTimestamp());
        filtro.setDataFim(dataFimComoTimestamp());
        filtro.setIdDeposito(idDepositoComoUUID());
        filtro.setIdCentroCusto(idCentroCustoComoUUID());
        filtro.setIdProduto(idProdutoComoUUID());

        /* Específicos de movimento/saída */
        filtro.setNotaFiscal(notaFiscal);
        filtro.setNumeroEstLiquidacao(numeroEstLiquidacao);
        filtro.setExercicioEstLiquidacao(exercicioEstLiquidacao);
        filtro.setNumeroAbastecimento(numeroAbastecimento);
        filtro.setNumeroConsumoCombustivel(numeroConsumoCombustivel);

        filtro.setSaidaComConsumidorFinal(saidaComConsumidorFinal);
        filtro.setSaidaEntregaPendente(saidaEntregaPendente);
        filtro.setSaidaEntregaRealizada(saidaEntregaRealizada);

        return filtro;
    }
}
