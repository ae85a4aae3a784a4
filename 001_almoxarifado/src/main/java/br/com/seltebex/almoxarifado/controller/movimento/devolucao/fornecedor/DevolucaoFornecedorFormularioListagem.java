/*
 * Carries the paging, sort, search text, date range and supplier filters for the supplier-return
 * listing, plus the page of results to display. montarFiltro copies the filters into a
 * FiltroBuscaModel and turns the epoch-millisecond date bounds into timestamps.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

import java.sql.Timestamp;
import java.util.UUID;

@Data
public class DevolucaoFornecedorFormularioListagem {

	private Integer numeroPaginaAtual;
	
	private Integer registrosPorPagina;
	
	private String ordenacao;
	
	private String busca;
	
	private Long dataInicio;
	private Long dataFim;
	
	private Pagina<DevolucaoFornecedorListagemVO> paginaDevolucoes;
	
	private UUID idFornecedor;
	
	
	public Timestamp dataInicioComoTimestamp() {
		// A null, zero or negative value means no bound and yields null; for example, 0 gives null
		// and 86400000 gives the instant one day after the epoch.
		if (dataInicio!=null && dataInicio > 0) {
			return new Timestamp(dataInicio);
		} else {
			return null;
		}
	}
	
	public Timestamp dataFimComoTimestamp() {
		if (dataFim!=null && dataFim > 0) {
			return new Timestamp(dataFim);
		} else {
			return null;
		}
	}

	/**
	 * Paging fields and the result page are not copied, only the search, sort, date and supplier
	 * criteria.
	 */
	public FiltroBuscaModel montarFiltro() {
		final FiltroBuscaModel filtro = new FiltroBuscaModel();
		
		filtro.setBusca(this.busca);
		filtro.setOrdenacao(this.ordenacao);
		filtro.setDataInicio(this.dataInicioComoTimestamp());
		filtro.setDataFim(this.dataFimComoTimestamp());
		filtro.setIdFornecedor(this.idFornecedor);
		
		return filtro;
	}
	
}
