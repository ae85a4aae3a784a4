/*
 * Carries the raw listing parameters for stock entries and the page of results. The parameters
 * arrive as plain values: dates as epoch milliseconds and ids as strings. Helper methods turn them
 * into Timestamps and UUIDs. montarFiltro then copies them into a FiltroBuscaModel. The paging
 * fields and paginaEntradas are not part of that filter.
 */
package br.com.seltebex.almoxarifado.controller.movimento.entrada;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

@Data
public class MovimentoEntradaFormularioListagem {

	
	private Integer numeroPaginaAtual;

	private Integer registrosPorPagina;

	private String ordenacao;

	private String busca;

	private Long dataInicio;

	private Long dataFim;

	private String idDeposito;

	private String idCentroCusto;

	private String idProduto;

	private String notaFiscal;

	private Integer numeroLiquidacao;

	private Integer exercicioLiquidacao;

	private Integer numeroRequisicaoCompra;

	private Integer exercicioRequisicaoCompra;

	private Integer numeroEqal;

	private Integer exercicioEqal;

	private Pagina<MovimentoEntradaListagemVO> paginaEntradas;
	
	private Boolean temSaida;

	public Timestamp dataInicioComoTimestamp(){
		// Null, zero or negative milliseconds mean no start date, and null is returned. Otherwise
		// the value is wrapped as a Timestamp, passed through TrataData.ajustaHoraParaZeroHoras,
		// and the returned Date is wrapped again.
		if(dataInicio != null && dataInicio > 0){
			Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio));
			return new Timestamp(dt.getTime());
		}
		return null;
	}

	public Timestamp dataFimComoTimestamp(){
		// The end date goes through the same adjustment as the start date, so both bounds are
		// treated alike.
		if(dataFim != null && dataFim > 0){
			Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim));
			return new Timestamp(dt.getTime());
		}
		return null;
	}

	public UUID idDepositoComoUUID(){
		// A null or blank string gives null. A non-blank string that is not a valid UUID makes
		// UUID.fromString throw IllegalArgumentException, and that exception reaches
		// montarFiltro's caller.
		if(idDeposito != null && !idDeposito.isBlank()){
			return UUID.fromString(idDeposito);
		}
		return null;
	}
	
	
	public UUID idCentroCustoComoUUID(){
		if(idCentroCusto != null && !idCentroCusto.isBlank()){
			return UUID.fromString(idCentroCusto);
		}
		return null;
	}
	
	
	public UUID idProdutoComoUUID(){
		if(idProduto != null && !idProduto.isBlank()){
			return UUID.fromString(idProduto);
		}
		return null;
	}

	/**
	 * Null typed values are passed through unchanged, so an unset parameter reaches the filter as
	 * null.
	 */
	public FiltroBuscaModel montarFiltro() {

		FiltroBuscaModel filtro = new FiltroBuscaModel();
		filtro.setBusca(busca);
		filtro.setOrdenacao(ordenacao);
		filtro.setDataInicio(dataInicioComoTimestamp());
		filtro.setDataFim(dataFimComoTimestamp());
		filtro.setIdDeposito(idDepositoComoUUID());
		filtro.setIdCentroCusto(idCentroCustoComoUUID());
		filtro.setIdProduto(idProdutoComoUUID());
		filtro.setNotaFiscal(notaFiscal);
		// temSaida is stored in the filter under a different name, entradaVinculada.
		filtro.setEntradaVinculada(temSaida);
		filtro.setNumeroLiquidacao(numeroLiquidacao);
		filtro.setExercicioLiquidacao(exercicioLiquidacao);
		filtro.setNumeroRequisicaoCompra(numeroRequisicaoCompra);
		filtro.setExercicioRequisicaoCompra(exercicioRequisicaoCompra);
		filtro.setNumeroEqal(numeroEqal);
		filtro.setExercicioEqal(exercicioEqal);
		
		return filtro;
	}
}
