/*
 * Holds the filters, paging settings and resulting page of a product entry listing, with Lombok
 * @Data supplying the accessors. Start and end dates arrive as epoch milliseconds and are turned
 * into Timestamps by the two conversion methods, after passing through
 * TrataData.ajustaHoraParaZeroHoras.
 */
package br.com.seltebex.almoxarifado.controller.consulta.entrada;

import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;

@Data
public class ConsultaEntradaFormularioListagem {
	private Integer numeroPaginaAtual;
	private Integer registrosPorPagina;
	private String idDeposito;
	private String idCentroCusto;
	private String idCentroCustoPai;
	private String idProduto;
	private Long dataInicio;
	private Long dataFim;
	private String notaFiscal;
	private Integer numeroEntrada;
	private Integer exercicio;
	private Pagina<ConsultaEntradaVO> paginaEntradas;
	private String idFornecedor;
	private SimNao imprimirDescricao;
	private SimNao somenteMovimentosExcluidos;
	
	/**
	 * A missing or non-positive dataInicio returns null, so callers get no lower bound; for
	 * example, 0 gives null.
	 */
	public Timestamp dataInicioComoTimestamp() {
		if (this.dataInicio != null && this.dataInicio > 0) {
			Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(this.dataInicio));
			
			return new Timestamp(dt.getTime());
		}
		return null;
	}
	
	/**
	 * Unlike the start date, a missing or non-positive dataFim does not return null but falls back
	 * to TrataData.getAgoraTimestamp().
	 */
	public Timestamp dataFimComoTimestamp() {
		if (this.dataFim != null && this.dataFim > 0) {
			Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(this.dataFim));
			
			return new Timestamp(dt.getTime());
		} 
		
		return TrataData.getAgoraTimestamp();
	}
}
