/*
 * Holds the filters and paging settings for a listing of stock outgoing records, plus the
 * resulting page. Lombok @Data generates the accessors. The two methods turn the epoch-millisecond
 * date bounds into Timestamps adjusted by TrataData.ajustaHoraParaZeroHoras, for use as query
 * limits.
 */
package br.com.seltebex.almoxarifado.controller.consulta.saida;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;

@Data
public class ConsultaSaidaFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;
    private String idDeposito;
    private String idCentroCusto;
    private String descricao;
    private String idProduto;
    /**
     * Epoch milliseconds, since both values are passed to new Timestamp(long).
     */
    private Long dataInicio;
    private Long dataFim;
    private String notaFiscal;
    private Integer numeroSaida;
    private Integer exercicio;
    private String cpfConsumidorFinal;
    private String nomeConsumidorFinal;
    private SimNao ultimoMovimentoConsumidorFinal;
    private SimNao consultaComConsumidorFinal;
    private SimNao somenteSaidaComConsumidor;
    /**
     * Filled with the query result rather than supplied as a filter.
     */
    private Pagina<ConsultaSaidaVO> paginaSaidas;
    private SimNao saidaComCentroVinculado;
    private SimNao imprimirDescricao;

    public Timestamp dataInicioComoTimestamp() {
        // Null, zero or negative values return null, so the start date is left open.
        if (dataInicio != null && dataInicio > 0) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio));
            return new Timestamp(dt.getTime());
        }
        return null;
    }

    // Sem data final informada, usa o momento atual
    public Timestamp dataFimComoTimestamp() {
        // Uses the same guard as the start date, but an absent end date falls back to the current
        // time instead of null.
        if (dataFim != null && dataFim > 0) {
            Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim));
            return new Timestamp(dt.getTime());
        }
        return TrataData.getAgoraTimestamp();
    }
}
