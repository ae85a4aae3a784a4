/*
 * Holds the balance-sheet query filters and the result list, and turns the optional ano/mes
 * filters into a start and end timestamp for the query period.
 */
package br.com.seltebex.almoxarifado.controller.consulta.balancete;

import br.com.seltebex.utils.tratamento.TrataData;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ConsultaBalanceteFormularioListagem {

	private String idDeposito;
	private String idCentroCusto;
	private String idProduto;
	private String idGrupo;
	private String idSubgrupo;
	private String idClasse;
	private Integer ano;
	private Integer mes;

	private List<ConsultaBalanceteDepositoVO> listaBalancete;

	/**
	 * Start of the period at midnight on the first day of a month. With both fields set that month
	 * is used, with only ano it is month 0 (January, going by the comment below), with only mes it
	 * is that month of the current year, and with neither it is January of the current year.
	 */
	public Timestamp dataInicioComoTimestamp() {
		Date dt = new Date();
		if (ano != null && mes != null) {
			dt = TrataData.getDate(1, mes, ano).getTime();
		} else if (ano != null) {
			dt = TrataData.getDate(1, 0, ano).getTime();
		} else if (mes != null) {
			// mes começa em zero: janeiro = 0
			dt = TrataData.getDate(1, mes, TrataData.getYear(dt)).getTime();
		} else if (ano == null && mes == null) {
			dt = TrataData.getDate(1, 0, TrataData.getYear(dt)).getTime();
		}
		dt = TrataData.ajustaHoraParaZeroHoras(dt);
		dt = TrataData.ajustarParaOPrimeiroDiaDoMes(dt);
		return new Timestamp(dt.getTime());
	}

	/**
	 * Mirrors dataInicioComoTimestamp but falls back to month 11 (December) and moves to the
	 * month's last day. With ano set and mes empty, the period therefore covers the whole year.
	 */
	public Timestamp dataFimComoTimestamp() {
		Date dt = new Date();
		if (ano != null && mes != null) {
			dt = TrataData.getDate(1, mes, ano).getTime();
		} else if (ano != null) {
			dt = TrataData.getDate(1, 11, ano).getTime();
		} else if (mes != null) {
			// mes começa em zero: janeiro = 0
			dt = TrataData.getDate(1, mes, TrataData.getYear(dt)).getTime();
		} else if (ano == null && mes == null) {
			dt = TrataData.getDate(1, 11, TrataData.getYear(dt)).getTime();
		}
		dt = TrataData.ajustaHoraParaZeroHoras(dt);
		dt = TrataData.ajustarParaOUltimoDiaDoMes(dt);
		return new Timestamp(dt.getTime());
	}
}
