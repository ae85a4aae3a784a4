/*
 * Holds the state of the automatic-transfer listing form: paging, sort order, search text, a date
 * range in milliseconds, several ids and id lists, and the page of result rows. Lombok @Data
 * generates the accessors. montarFiltro copies the search criteria into a FiltroBuscaModel and
 * passes both dates through the two conversion methods first.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Data
public class TransferenciaAutomaticaFormularioListagem {

	private Integer numeroPaginaAtual;
	private Integer registrosPorPagina;
	
	private String ordenacao;
	private String busca;
	
	/**
	 * Dates arrive as epoch milliseconds, the value new Timestamp(long) expects.
	 */
	private Long dataInicio;
	private Long dataFim;
	
	/**
	 * Result page of rows to display. It is not used when building the filter.
	 */
	private Pagina<TransferenciaAutomaticaListagemVO> paginaTransferencias;
	
	private UUID idDeposito;
	private UUID idTransferencia;
	private UUID idCentroCusto;
	
	private UUID idDepositoFilho; 
	
	private UUID idGrupo;
	private UUID idSubgrupo;
	private UUID idClasse;	
	
	private List<UUID> grupos;
	private List<UUID> subgrupos;
	private List<UUID> classes;

	
	public Timestamp dataInicioComoTimestamp() {
		// A null, zero or negative value means no start date, so null is returned and the filter
		// gets no lower bound.
		if(dataInicio != null && dataInicio > 0) {
			// The raw millisecond value goes through TrataData.ajustaHoraParaZeroHoras before
			// being wrapped again as a Timestamp.
			Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataInicio));
			return new Timestamp(dt.getTime());			
		}		
		return null;
	}
	
	public Timestamp dataFimComoTimestamp() {
		// Same rules and same helper as the start date, so both ends of the range get the same
		// time adjustment.
		if(dataFim != null && dataFim > 0) {
			Date dt = TrataData.ajustaHoraParaZeroHoras(new Timestamp(dataFim));
			return new Timestamp(dt.getTime());			
		}		
		return null;
	}
	
	public FiltroBuscaModel montarFiltro() {
		// A new filter is built on each call, so changes to one returned filter never touch
		// another.
		final var filtro = new FiltroBuscaModel();
		filtro.setBusca(busca);
		filtro.setIdTransferencia(idTransferencia);
		filtro.setOrdenacao(ordenacao);
		filtro.setDataInicio(dataInicioComoTimestamp());
		filtro.setDataFim(dataFimComoTimestamp());
		filtro.setIdDeposito(idDeposito);
		filtro.setIdCentroCusto(idCentroCusto);
		filtro.setIdDepositoFilho(idDepositoFilho);
		filtro.setIdGrupo(idGrupo);
		filtro.setIdSubgrupo(idSubgrupo);
		filtro.setClasses(classes);
		return filtro;
	}	
}
