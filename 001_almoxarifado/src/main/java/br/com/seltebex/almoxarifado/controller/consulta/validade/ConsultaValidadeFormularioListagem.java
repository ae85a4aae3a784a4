/*
 * Holds the validity query's filters and paging input, plus the result page the controller fills
 * in. Dates arrive as epoch milliseconds, and the two conversion methods turn them into Timestamps
 * passed through TrataData.ajustaHoraParaZeroHoras, returning null when no date is set.
 */
package br.com.seltebex.almoxarifado.controller.consulta.validade;

import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import java.sql.Timestamp;
import java.util.Date;

import lombok.Data;

@Data
public class ConsultaValidadeFormularioListagem {

    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;

    private String idDeposito;
    private Long dataInicio;
    private Long dataFim;
    /**
     * When true, the controller keeps the cutoff at the current time instead of moving it forward
     * by the configured months.
     */
    private boolean vencidos;
    
    private Pagina<ConsultaValidadeVO> paginaValidades;
    
    
    public Timestamp dataInicioComoTimestamp() {
	    // Null, zero or negative milliseconds all count as no start filter; dataFimComoTimestamp
	    // applies the same rule to the end date.
	    if (this.dataInicio != null && this.dataInicio > 0) {
		    Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(this.dataInicio));
		    return new Timestamp(dt.getTime());
	    }
	    return null;
    }
    
    public Timestamp dataFimComoTimestamp() {
	    if (this.dataFim != null && this.dataFim > 0) {
		    Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(this.dataFim));
		    return new Timestamp(dt.getTime());
	    }
	    return null;
    }
}
