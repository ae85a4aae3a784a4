/*
 * Holds the month and year chosen on the form and copies them into a FechamentoModel, together
 * with timestamps for the first and last day of that month.
 */
package br.com.seltebex.almoxarifado.controller.configuracao.periodo;

import br.com.seltebex.utils.model.Mes;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoModel;
import br.com.seltebex.utils.tratamento.TrataData;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import lombok.Data;

@Data
public class FechamentoVO {

	private UUID id;
	private Mes mes;
	private Integer ano;

	/**
	 * Requires non-null mes, or mes.ordinal() throws; callers run validarFechamento first so that
	 * this holds.
	 */
	public FechamentoModel popularFechamentoModelAtravesDoFormulario(FechamentoModel fechamento) {

		fechamento.setMes(mes);
		fechamento.setAno(ano);

		// The month comes from the position of the constant in Mes, so the order of that enum
		// decides which calendar month is used.
		Date dataFechamento = TrataData.getDate(1, mes.ordinal(), ano).getTime();
		dataFechamento = TrataData.ajustaHoraParaZeroHoras(dataFechamento);

		fechamento.setPrimeiroDiaMes(new Timestamp(TrataData.ajustarParaOPrimeiroDiaDoMes(dataFechamento).getTime()));
		fechamento.setUltimoDiaMes(new Timestamp(TrataData.ajustarParaOUltimoDiaDoMes(dataFechamento).getTime()));

		return fechamento;

	}

}
