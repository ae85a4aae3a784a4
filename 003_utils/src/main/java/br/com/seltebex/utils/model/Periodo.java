/*
 * Models a date range from dtInicio to dtFinal, with both ends included, plus checks for
 * membership, containment and overlap and counts of days, months and years. Validity (both dates
 * set and the start not after the end) guards contem, intersectaCom, getPeriodoFormatado and
 * toString; the other methods assume the dates they use are non-null. Time of day affects every
 * comparison, so ajustaPeriodoParaHoraInicialEFinalDoDia can be called first to adjust both ends.
 * The constructor and setters keep Date references as given; only clone makes copies.
 */
package br.com.seltebex.utils.model;

import br.com.seltebex.utils.tratamento.TrataData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Months;
import org.joda.time.Years;

public class Periodo {
	
	private Date dtFinal;
	private Date dtInicio;
	
	public Periodo() {}
	
	public Periodo(Date dtInicio, Date dtFinal) {
		
		this.dtInicio = dtInicio;
		this.dtFinal = dtFinal;
		
	}
	
	/**
	 * Both ends are included, so a date equal to dtInicio or dtFinal counts; data and both ends
	 * must be non-null.
	 */
	public Boolean aDataEstaNoPeriodo (Date data) {
		
		return 	
			data.compareTo(dtInicio) == 0 ||
			data.compareTo(dtFinal) == 0  || 
			(data.after(dtInicio) && data.before(dtFinal));
		
	}
	
    public void ajustaPeriodoParaHoraInicialEFinalDoDia() {
		
		// Each end is adjusted only if it is set; a null end is left as it is.
		if (this.dtInicio != null) {
			this.dtInicio = TrataData.ajustaHoraParaZeroHoras(this.dtInicio);	
		}
		
		if (this.dtFinal != null) {
			this.dtFinal = TrataData.ajustarHoraPara23e59(this.dtFinal);	
		}
		
	}
	
	public boolean asDuasDatasSaoDoMesmoExercicio() {
		
		// Compares only the years of the two ends, through TrataData.getYear; both must be set.
		int anoInicio = TrataData.getYear(dtInicio);
		int anoFim = TrataData.getYear(dtFinal);
		
		return anoInicio == anoFim;
		
	}
	
	@Override
	public Periodo clone () {
		
		// Copies both dates into new Date objects so changing a copied Date leaves this period
		// unchanged; throws NullPointerException if either end is null.
		Periodo destino = new Periodo();
		
		destino.setDtInicio(new Date(this.getDtInicio().getTime()));
		destino.setDtFinal(new Date(this.getDtFinal().getTime()));
		
		return destino;
		
	}
	
	public Boolean contem(Periodo outroPeriodo) {
		
		// Returns false unless both periods are valid.
		if (!ehPeriodoValido() || outroPeriodo == null || !outroPeriodo.ehPeriodoValido()) return false;
		
		// Containment includes the ends: equal starts or equal ends still count, so a range from
		// day 1 to 31 contains another from day 1 to 31.
		if (this.dtInicio.after(outroPeriodo.getDtInicio()) || this.dtFinal.before(outroPeriodo.getDtFinal()))
			return false;
		
		return true;
		
	}
	
	public boolean ehPeriodoNulo() {
		
		if (dtInicio == null && dtFinal == null) {
			return true;
		}
		
		return false;
	}
	
	public boolean ehPeriodoValido() {
		
		if (dtInicio != null && dtFinal != null) {
			
			// A start equal to the end is valid, giving a period of a single instant.
			if (dtInicio.getTime() > dtFinal.getTime()) {
				return false;
			}
			
			return true;
		} 
		
		return false;
		
	}
	
	public Date getDtFinal() {
		return dtFinal;
	}

	public String getDtFinalFormatada() {
		// A null end gives an empty string instead of a formatting error.
		if (getDtFinal() == null) {
			return "";
		}
		return getDtFormatada(getDtFinal());
	}

	public Date getDtInicio() {
		return dtInicio;
	}

	public String getDtInicioFormatada() {
		if (getDtInicio() == null) {
			return "";
		}
		return getDtFormatada(getDtInicio());
	}

	public String getPeriodoFormatado() {
		
		SimpleDateFormat formatador = new SimpleDateFormat ("dd/MM/yyyy");
		
		if (ehPeriodoValido()) {
		
			return "Data início: " + formatador.format(this.dtInicio)  + " até data fim: " + formatador.format(this.dtFinal);
			
		}
		
		// An invalid or incomplete period keeps the labels but shows no dates.
		return "Data início: " + " até data fim: "; 
		
	}
	
	public Boolean intersectaCom (Periodo outroPeriodo) {
		
		if (!ehPeriodoValido() || outroPeriodo == null || !outroPeriodo.ehPeriodoValido()) return false;
		
		// Two periods overlap if either end of one lies inside the other, checked both ways so
		// that full containment is caught; for days 10–20 against days 1–30, only the second check
		// matches.
		if (aDataEstaNoPeriodo(outroPeriodo.getDtInicio()) || aDataEstaNoPeriodo(outroPeriodo.getDtFinal()))
			return true;
		
		if (outroPeriodo.aDataEstaNoPeriodo(this.getDtInicio()) || outroPeriodo.aDataEstaNoPeriodo(this.getDtFinal()))
			return true;
		
		return false;
		
	}
	
	public int numeroDeAnosNoPeriodo () {
		
		// Both ends go through TrataData.ajustaHoraParaZeroHoras, then Joda counts whole years
		// only and drops any remainder.
		Date dataInicial = TrataData.ajustaHoraParaZeroHoras(this.dtInicio);
		Date dataFinal = TrataData.ajustaHoraParaZeroHoras(this.dtFinal);
		
		DateTime inicio = new DateTime(dataInicial.getTime());
		DateTime fim = new DateTime(dataFinal.getTime());
		
		return Years.yearsBetween(inicio, fim).getYears();
		
	}

	public int numeroDeDiasEntreInicioEFim () {
		
		// Passes the end first and the start second to TrataData.getDias.
		return TrataData.getDias(this.dtFinal.getTime(), this.dtInicio.getTime());
		
	}
	
	public int numeroDeDiasNoPeriodo () {
		
		// One more than numeroDeDiasEntreInicioEFim for the same dates.
		return TrataData.getDias(this.dtFinal.getTime(), this.dtInicio.getTime()) + 1;
		
	}
	
	/**
	 * Usado para calcular a quantidade de meses do periodo
	 */
	public int numeroDeMesesEntreInicioEFim () {

		Date dataInicial = TrataData.ajustaHoraParaZeroHoras(this.dtInicio);
		Date dataFinal = TrataData.ajustaHoraParaZeroHoras(this.dtFinal);
		
		DateTime inicio = new DateTime(dataInicial.getTime());
		DateTime fim = new DateTime(dataFinal.getTime());

		// Months.monthsBetween counts whole months only, so the 15th to the 14th of the next month
		// gives 0.
		Integer difMeses = Months.monthsBetween(inicio, fim).getMonths();
		
		return difMeses;

	}
	
	 @Deprecated
	 public int numeroDeMesesEntreInicioEFimParaCalculoDeMulta() {
	
	  // Contar a quantidade de meses entre dois períodos
	  Integer difMeses = TrataData.getMesesCalendario(dtFinal, dtInicio);
	
	  Calendar calInicio = Calendar.getInstance();
	  calInicio.setTime(dtInicio);	
	  Calendar calFim = Calendar.getInstance();
	  calFim.setTime(dtFinal);
	
	  Calendar dtAux = TrataData.getDate(calFim.get(Calendar.DAY_OF_MONTH), calInicio.get(Calendar.MONTH), calInicio.get(Calendar.YEAR));
	
	  dtAux = TrataData.ajustaHoraParaZeroHoras(dtAux);
	  calInicio = TrataData.ajustaHoraParaZeroHoras(calInicio);
	
	  return difMeses;	
	}

	
	public void setDtFinal(Date dtFinal) {
		
		this.dtFinal = dtFinal;
		
	}

	public void setDtInicio(Date dtInicio) {
		
		this.dtInicio = dtInicio;
		
	}
	
	@Override
	public String toString(){
		
		// An invalid period prints as an empty string; a valid one uses dd-MM-yyyy, unlike the
		// dd/MM/yyyy of the other formatters.
		if (!ehPeriodoValido()) {
		
			return "";
			
		}
		
		SimpleDateFormat formatador = new SimpleDateFormat ("dd-MM-yyyy");
		
		return "Data Início: " + formatador.format(this.dtInicio)  + " | Data Fim: " + formatador.format(this.dtFinal);
		
	}
	
	private String getDtFormatada(Date dt) {

		// Makes a new SimpleDateFormat on each call, because instances keep mutable state and are
		// not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		return sdf.format(dt);

	}
	
}
