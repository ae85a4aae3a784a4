/*
 * Holds the consolidated-query form's filters (deposit, cost centre, start and end year and month)
 * and its result rows. It also turns the possibly partial year and month filters into a Timestamp
 * range. A missing year falls back to the current year. A missing month falls back to month 0 for
 * the start and month 11 for the end.
 */
package br.com.seltebex.almoxarifado.controller.consulta.consolidado;

import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

@Data
public class ConsultaConsolidadoFormularioListagem {

	private String idDeposito;
	private String idCentroCusto;
	private Integer anoInicio;
	private Integer mesInicio;
	private Integer anoFim;

	private Integer mesFim;

	private List<ConsultaConsolidadoVO> listaConsolidado;

	public Timestamp dataInicioComoTimestamp() {
		Date dt = new Date();
		if (anoInicio != null && mesInicio != null) {
			dt = TrataData.getDate(Integer.valueOf(1), mesInicio, anoInicio).getTime();
		} else if (anoInicio != null) {
			dt = TrataData.getDate(Integer.valueOf(1), Integer.valueOf(0), anoInicio).getTime();
		} else if (mesInicio != null) {
			dt = TrataData.getDate(Integer.valueOf(1), mesInicio, TrataData.getYear(dt)).getTime();
		} else if (anoInicio == null && mesInicio == null) {
			dt = TrataData.getDate(Integer.valueOf(1), Integer.valueOf(0), TrataData.getYear(dt)).getTime();
		}

		// Both branches run after every case, so the start is always midnight on the first day of
		// whichever month was chosen.
		dt = TrataData.ajustaHoraParaZeroHoras(dt);
		dt = TrataData.ajustarParaOPrimeiroDiaDoMes(dt);

		return new Timestamp(dt.getTime());
	}

	public Timestamp dataFimComoTimestamp() {
		Date dt = new Date();
		if (anoFim != null && mesFim != null) {
			dt = TrataData.getDate(Integer.valueOf(1), mesFim, anoFim).getTime();
		} else if (anoFim != null) {
			dt = TrataData.getDate(Integer.valueOf(1), Integer.valueOf(11), anoFim).getTime();
		} else if (mesFim != null) {
			dt = TrataData.getDate(Integer.valueOf(1), mesFim, TrataData.getYear(dt)).getTime();
		} else if (anoFim == null && mesFim == null) {
			dt = TrataData.getDate(Integer.valueOf(1), Integer.valueOf(11), TrataData.getYear(dt)).getTime();
		}
		dt = TrataData.ajustaHoraParaZeroHoras(dt);
		// The end snaps to the last day of the month but stays at midnight, so it marks the start
		// of that day, not its close.
		dt = TrataData.ajustarParaOUltimoDiaDoMes(dt);
		return new Timestamp(dt.getTime());
	}

}
