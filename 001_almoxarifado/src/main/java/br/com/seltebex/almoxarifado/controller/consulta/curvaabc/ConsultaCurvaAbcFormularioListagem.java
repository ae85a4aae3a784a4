/*
 * Carries the filters, sort column, current page and result page of a paginated ABC curve listing,
 * and converts its optional start and end year/month fields into timestamps that bound the queried
 * period.
 */
package br.com.seltebex.almoxarifado.controller.consulta.curvaabc;

import br.com.seltebex.almoxarifado.model.consulta.curvaabc.ColunaAbc;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

@Data
public class ConsultaCurvaAbcFormularioListagem {
	private Integer numeroPaginaAtual;
	private Integer registrosPorPagina;
	private String idGrupo;
	private String idSubgrupo;
	private String idClasse;
	private Integer anoInicio;
	private Integer mesInicio;
	private Integer anoFim;
	private Integer mesFim;
	private ColunaAbc ordenacao;
	private Pagina<ConsultaCurvaAbcVO> paginaCurva;
	
	public Timestamp dataInicioComoTimestamp() {
		Date dt = new Date();
		// Each missing part is filled in: no month means January, no year means the year of the
		// current date; for example, only anoInicio 2022 gives January 2022.
		if(anoInicio != null && mesInicio != null) dt = TrataData.getDate(1, mesInicio, anoInicio).getTime();
		else if(anoInicio != null) dt = TrataData.getDate(1, Calendar.JANUARY, anoInicio).getTime();
		else if(mesInicio != null) dt = TrataData.getDate(1, mesInicio, TrataData.getYear(dt)).getTime();
		else if(anoInicio == null && mesInicio == null) dt = TrataData.getDate(1, Calendar.JANUARY, TrataData.getYear(dt)).getTime();
		
		dt = TrataData.ajustaHoraParaZeroHoras(dt);
		
		// Zeroing the time and then snapping to the month's first day makes the start cover the
		// whole first month.
		dt = TrataData.ajustarParaOPrimeiroDiaDoMes(dt);
		
		return new Timestamp(dt.getTime());
	}

	public Timestamp dataFimComoTimestamp() {
		Date dt = new Date();
		// The end mirrors the start, but a missing month becomes December; for example, no fields
		// at all give December of the current year.
		if(anoFim != null && mesFim != null) dt = TrataData.getDate(1, mesFim, anoFim).getTime();
		else if(anoFim != null) dt = TrataData.getDate(1, Calendar.DECEMBER, anoFim).getTime();
		else if(mesFim != null) dt = TrataData.getDate(1, mesFim, TrataData.getYear(dt)).getTime();
		else if(anoFim == null && mesFim == null) dt = TrataData.getDate(1, Calendar.DECEMBER, TrataData.getYear(dt)).getTime();
		
		dt = TrataData.ajustaHoraParaZeroHoras(dt);
		
		dt = TrataData.ajustarParaOUltimoDiaDoMes(dt);
		
		return new Timestamp(dt.getTime());
	}
}
