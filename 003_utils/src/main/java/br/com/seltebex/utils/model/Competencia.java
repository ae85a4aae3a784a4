/*
 * Stands for one month of one year, with mes counted from 1, and supports moving to the previous
 * or next month, listing its days, getting its first and last day, ordering and formatting. Moving
 * validates first through ehCompetenciaValida and throws ExcecaoDeNegocio on bad values, then
 * carries the year over at the month boundaries. Ordering compares year, then month, and equals
 * and hashCode both use exactly those two fields. The fields can change through setters; the
 * no-argument constructor leaves both null until they are set.
 */
package br.com.seltebex.utils.model;

import br.com.seltebex.utils.ExcecaoDeNegocio;
import br.com.seltebex.utils.tratamento.TrataData;
import br.com.seltebex.utils.tratamento.TrataNulo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Competencia implements Comparable<Competencia>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * mes runs from 1 to 12 (1 = JANEIRO), unlike the zero-based months of java.util.Calendar.
	 */
	private Integer mes;
	private Integer ano;
	
	public static Competencia competenciaAtual() {
		
		Calendar dtAtual = TrataData.getAgoraCalendar();
		
		// Calendar.MONTH is zero-based, hence the +1; the constructor takes the year first, then
		// the month.
		return new Competencia(dtAtual.get(Calendar.YEAR), dtAtual.get(Calendar.MONTH) + 1);
		
	}

	public Competencia() {
		
	}
	
	public Competencia(Integer ano, Integer mes) {

		this.ano = ano;
		this.mes = mes;

	}

	public Competencia(Date data) {

		this.ano = TrataData.getYear(data);
		this.mes = TrataData.getMonth(data);

	}

	public Integer getMes() {
		return mes;
	}

	public Mes getMesComoEnum() {
		// Returns null when mes is null or outside 1 to 12.
		return Mes.pegarMesPeloNumero(mes);
	}

	public void setMes(Integer mes) {
		this.mes = mes;
	}

	public Integer getAno() {
		return ano;
	}

	public void setAno(Integer ano) {
		this.ano = ano;
	}

	public Competencia getCompetenciaAnterior() {

		// Throws ExcecaoDeNegocio unless mes is 1 to 12 and ano is at least 1.
		validaCompetencia();

		Competencia competenciaAnterior = new Competencia();

		// Month 1 goes back to month 12 of the year before, so ano 10 mes 1 gives ano 9 mes 12;
		// from ano 1 mes 1 the result has ano 0, which ehCompetenciaValida rejects.
		if (mes == 1) {

			competenciaAnterior.setMes(12);
			competenciaAnterior.setAno(ano - 1);

		} else {

			competenciaAnterior.setMes(mes - 1);
			competenciaAnterior.setAno(ano);			
	
		}

		return competenciaAnterior;
		
	}
	
	public Competencia getCompetenciaSeguinte() {

		validaCompetencia();

		Competencia competenciaSeguinte = new Competencia();

		// Month 12 rolls over to month 1 of the next year, so ano 9 mes 12 gives ano 10 mes 1.
		if (mes == 12) {

			competenciaSeguinte.setMes(1);
			competenciaSeguinte.setAno(ano + 1);

		} else {

			competenciaSeguinte.setMes(mes + 1);
			competenciaSeguinte.setAno(ano);			
	
		}

		return competenciaSeguinte;
		
	}

	public List<Date> listarDias() {

		Calendar cal = Calendar.getInstance();

		// Calendar months are zero-based, hence mes - 1; mes and ano must be non-null because they
		// are unboxed here.
		cal.set(ano, mes - 1, 1);

		// This is the real length of the month, 28 to 31, with leap years counted.
		int diasNoMes = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		List<Date> datasDaCompetencia = new ArrayList<>();

		for (int dia = 1; dia <= diasNoMes; dia++) {

			// TrataData.getDate receives the day, the zero-based month and the year, in that
			// order.
			datasDaCompetencia.add(TrataData.getDate(Integer.valueOf(dia), mes - 1, ano).getTime());
			
		}

		return datasDaCompetencia;
		
	}

	public boolean ehCompetenciaValida() {

		if (mes != null && mes >= 1 && mes <= 12) {

			// The year must be at least 1; no upper limit is checked.
			if (ano != null && ano >= 1) {
				return true;
			}

			else {

				return false;

			}

		}

		else {

			return false;

		}

	}

	private void validaCompetencia() {

		if (!ehCompetenciaValida())
			throw new ExcecaoDeNegocio("Competência inválida.");

	}

	public String porExtenso() {

		StringBuilder str = new StringBuilder();

		// The result is the month description, a slash, then the year, so mes 3 reads "Março/"
		// followed by the year.
		str.append(Mes.pegarMesPeloNumero(TrataNulo.getInteger(mes)).getDescricao());

		str.append("/");

		str.append(TrataNulo.getInteger(ano));

		return str.toString();
		
	}
	
	@Override
	public String toString() {

		return porExtenso();

	}

	@Override
	public int compareTo(Competencia outro) {

		// A null argument counts as greater, so a null sorts after any Competencia.
		if (outro == null) {
			
			return -1;
			
		}

		// The year decides first and the month only breaks ties; both go through
		// TrataNulo.getInteger before comparing.
		if (TrataNulo.getInteger(this.ano) < TrataNulo.getInteger(outro.ano)) {

			return -1;

		}
		
		if (TrataNulo.getInteger(this.ano) > TrataNulo.getInteger(outro.ano)) {

			return 1;

		}

		return TrataNulo.getInteger(this.mes).compareTo(TrataNulo.getInteger(outro.mes));
		
	}

	@Override
	public int hashCode() {
		
		// Uses the same two fields as equals, as the hash contract needs; changing ano or mes
		// changes the hash, so an instance must not be changed while it sits in a hash set or map.
		final int prime = 31;
		int result = 1;
		
		result = prime * result + ((ano == null) ? 0 : ano.hashCode());
		result = prime * result + ((mes == null) ? 0 : mes.hashCode());
		
		return result;
		
	}

	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		// Requires the exact same class, so a subclass instance is never equal to a Competencia.
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		Competencia other = (Competencia) obj;
		
		if (ano == null) {
			
			if (other.ano != null) {
				
				return false;
				
			}
			
		} else if (!ano.equals(other.ano)) {
			
			return false;
			
		}
		
		if (mes == null) {
			
			if (other.mes != null) {
				
				return false;
				
			}
			
		} else if (!mes.equals(other.mes)) {
			
			return false;
			
		}
		
		return true;
		
	}

	public Date getPrimeiroDia() {

		// TrataData takes the month first here, then the year.
		return TrataData.getPrimeiroDiaDoMes(mes, ano);

	}

	public Date getUltimoDia() {

		return TrataData.getUltimoDiaDoMes(mes, ano);

	}

	public int getCompetenciaComoUnicoInteger() {

		// Encodes the value as ano * 100 + mes, so ano 12 mes 3 gives 1203 and numeric order
		// follows month order; both fields must be non-null.
		return (this.ano * 100) + this.mes;

	}

}
