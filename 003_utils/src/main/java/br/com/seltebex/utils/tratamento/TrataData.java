/*
 * Static date utilities for adding time units, formatting and parsing with SimpleDateFormat
 * patterns, truncating to the start or end of a day, month or year, and counting days, weekdays,
 * months and age. Most methods work on Calendar or Date in the JVM default time zone, but the
 * Joda-based month boundaries use a fixed -03:00 offset. Several Calendar methods change the
 * Calendar they receive and return it, so callers that must keep the original should pass a copy.
 * Holiday maps combine fixed day/month entries with dates offset from a computed Easter Sunday.
 * Period merging repeats its pass until no stored period grows any more.
 */
package br.com.seltebex.utils.tratamento;

import br.com.seltebex.utils.model.Competencia;
import br.com.seltebex.utils.model.Periodo;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Descrição: Essa classe possui vários métodos que tratam datas.
 */
public class TrataData {

	public TrataData() {

	}

	/**
	 * Adiciona dias na data
	 * 
	 * @param data
	 * @param dias
	 * @return
	 */
	public static Date adicionarDiasToDate(Calendar data, Integer dias) {
		// Delegates on the epoch millis, so the Calendar passed in is never changed and a plain
		// Date comes back.
		return adicionarDiasToDate(data.getTimeInMillis(), dias);
	}

	public static Calendar adicionarDiasToCalendar(Calendar data, Integer dias) {
		// Builds a new Calendar at the same instant, so the argument is left untouched; negative
		// dias step backwards.
		Calendar novaData = Calendar.getInstance();
		novaData.setTimeInMillis(data.getTimeInMillis());
		novaData.add(Calendar.DAY_OF_YEAR, dias);
		return novaData;
	}

	public static Date adicionarMinutosToDate(Date data, Integer minutos) {
		return adicionarMinutosToDate(data.getTime(), minutos);
	}

	public static Date adicionarDiasToDate(Date data, Integer dias) {
		return adicionarDiasToDate(data.getTime(), dias);
	}

	public static Date adicionarAnosToDate(Date data, Integer anos) {
		return adicionarAnosToDate(data.getTime(), anos);
	}

	public static Date adicionarMesesToDate(Date data, Integer meses) {
		return adicionarMesesToDate(data.getTime(), meses);
	}

	/**
	 * Calendar.add on DAY_OF_YEAR carries across months and years, e.g. 31/12/2023 plus 1 gives
	 * 01/01/2024 at the same clock time; a null dias fails on unboxing.
	 */
	public static Date adicionarDiasToDate(Long dataInMillis, Integer dias) {
		Calendar novaData = Calendar.getInstance();

		novaData.setTimeInMillis(dataInMillis);
		novaData.add(Calendar.DAY_OF_YEAR, dias);
		
		return new Date(novaData.getTimeInMillis());
	}

	public static Date adicionarMinutosToDate(Long dataInMillis, Integer minutos) {

		Calendar novaData = Calendar.getInstance();

		novaData.setTimeInMillis(dataInMillis);
		novaData.add(Calendar.MINUTE, minutos);

		return new Date(novaData.getTimeInMillis());
	}

	public static Date adicionarSegundosToDate(Date data, Integer segundos) {
		return adicionarSegundosToDate(data.getTime(), segundos);
	}

	/**
	 * Adds seconds with Calendar.add, so minute, hour and day carry; negative values subtract.
	 */
	public static Date adicionarSegundosToDate(Long dataInMillis, Integer segundos) {

		Calendar novaData = Calendar.getInstance();

		novaData.setTimeInMillis(dataInMillis);
		novaData.add(Calendar.SECOND, segundos);

		return new Date(novaData.getTimeInMillis());
	}

	public static Date adicionarAnosToDate(Long dataInMillis, Integer anos) {
		Calendar novaData = Calendar.getInstance();

		novaData.setTimeInMillis(dataInMillis);
		novaData.add(Calendar.YEAR, anos);

		return new Date(novaData.getTimeInMillis());
	}

	public static Date adicionarMesesToDate(Long dataInMillis, Integer meses) {
		Calendar novaData = Calendar.getInstance();

		novaData.setTimeInMillis(dataInMillis);
		// Calendar.add clamps the day to the target month's length, e.g. 31/01/2024 plus 1 month
		// gives 29/02/2024.
		novaData.add(Calendar.MONTH, meses);

		return new Date(novaData.getTimeInMillis());
	}

	/**
	 * Agrupa todos os periodos com delimitadores equivalentes Dias deste periodo
	 * não serão considerados na criação a nova collection
	 * 
	 * @param periodos
	 * @return
	 */
	public static Collection<Periodo> agruparPeriodos(Collection<Periodo> periodos) {
		// Set when a stored period was widened during this pass, which asks for one more pass over
		// the result.
		Boolean temConflito = Boolean.FALSE;
		Collection<Periodo> novaCollection = new ArrayList<>();

		if (periodos == null || periodos.isEmpty()) {
			return novaCollection;
		} else if (periodos.size() == 1) {
			// A single period is returned as the same collection object, not a copy.
			return periodos;
		}

		for (Periodo periodo : periodos) {
			if (novaCollection.isEmpty()) {
				// The first period seeds the result as a clone; only result entries are later
				// passed to setDtInicio/setDtFinal.
				novaCollection.add(periodo.clone());
				continue;
			}

			Boolean anterior, posterior, conflitoPeriodoMenorOuIgual, conflitoPeriodoMaior;
			anterior = posterior = conflitoPeriodoMenorOuIgual = conflitoPeriodoMaior = Boolean.FALSE;

			// Each incoming period is compared with every stored one, and the flags add up across
			// the whole inner loop.
			for (Periodo nova : novaCollection) {

				// Valida se é anterior ou posterior
				if (periodo.getDtFinal().before(nova.getDtInicio()))
					anterior = Boolean.TRUE;
				// Comparisons are strict, so a period that starts exactly at a stored end is not
				// counted as posterior.
				if (periodo.getDtInicio().after(nova.getDtFinal()))
					posterior = Boolean.TRUE;

				// periodo contido no periodo já agrupado?
				if (periodo.getDtInicio().compareTo(nova.getDtInicio()) >= 0
						&& periodo.getDtFinal().compareTo(nova.getDtFinal()) <= 0) {
					// A period lying fully inside a stored one is absorbed and never added.
					conflitoPeriodoMenorOuIgual = Boolean.TRUE;
				}

				// Validações para ajustes de datas inicio e fim
				if (periodo.getDtInicio().compareTo(nova.getDtInicio()) >= 0
						&& periodo.getDtInicio().compareTo(nova.getDtFinal()) <= 0
						&& periodo.getDtFinal().compareTo(nova.getDtFinal()) > 0) {

					// Overlap on the right widens the stored end, e.g. stored 01–10 and incoming
					// 05–15 make the stored period 01–15.
					conflitoPeriodoMaior = Boolean.TRUE;
					nova.setDtFinal(periodo.getDtFinal());

				} // prazo de inicio anterior ao periodo? dtFinal no meio do periodo?
				else if (periodo.getDtFinal().compareTo(nova.getDtInicio()) >= 0
						&& periodo.getDtFinal().compareTo(nova.getDtFinal()) <= 0
						&& periodo.getDtInicio().compareTo(nova.getDtInicio()) < 0) {

					conflitoPeriodoMaior = Boolean.TRUE;
					// Overlap on the left widens the stored start, e.g. stored 05–15 and incoming
					// 01–10 make it 01–15.
					nova.setDtInicio(periodo.getDtInicio());

				} // periodo engloba todo o periodo já agrupado?
				else if (periodo.getDtInicio().compareTo(nova.getDtInicio()) < 0
						&& periodo.getDtFinal().compareTo(nova.getDtFinal()) > 0) {

					// The incoming period covers the stored one entirely, so both bounds are
					// replaced.
					conflitoPeriodoMaior = Boolean.TRUE;
					nova.setDtInicio(periodo.getDtInicio());
					nova.setDtFinal(periodo.getDtFinal());
				}

			}

			// validando condições em relação ao periodo da vez
			if ((anterior || posterior) && !conflitoPeriodoMaior && !conflitoPeriodoMenorOuIgual) {
				// Added only when it lies before or after some stored period and neither overlaps
				// nor sits inside any of them.
				novaCollection.add(periodo.clone());
				continue;
			}

			if (conflitoPeriodoMaior) {
				temConflito = Boolean.TRUE;
				// A widened period can now overlap other stored periods, so they are merged on the
				// next pass.
				continue;
			}

		}

		if (temConflito) {
			// Recursion runs over the merged list; it ends once a pass widens nothing or the list
			// is down to one element.
			return agruparPeriodos(novaCollection);
		}

		return novaCollection;
	}

	public static Calendar ajustarHoraPara23e59(Calendar calendar) {

		// Formatters are created per call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat formatHour = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		try {
			// Rewrites the date as text with 23:59:59 appended and parses it back in the default
			// zone, so milliseconds end up 0; the Calendar passed in is changed in place.
			Date dt = formatHour.parse(formatDate.format(calendar.getTime()) + " 23:59:59");
			calendar.setTime(dt);
		} catch (ParseException e) {
			// On a parse failure the Calendar is returned unchanged.
			e.printStackTrace();
		}

		return calendar;
	}

	public static Date ajustarHoraPara23e59(Date data) {

		Calendar calendar = Calendar.getInstance();
		// Works on a fresh Calendar, so the Date argument is not altered.
		calendar.setTimeInMillis(data.getTime());

		TrataData.ajustarHoraPara23e59(calendar);

		return calendar.getTime();
	}

	public static Integer getBimestre(Date data) {
		return TrataData.getBimestre(TrataData.getMonth(data));
	}

	public static Calendar getCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		return calendar;
	}

	public static Timestamp getDataTimestamp(Date dtPeriodo, String hora) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		SimpleDateFormat sdfAux = new SimpleDateFormat("dd/MM/yyyy");
		Date data = null;
		Timestamp ts = null;
		try {
			// hora must fit HH:mm, e.g. "08:30"; a parse failure is printed and null is returned.
			data = sdf.parse(sdfAux.format(dtPeriodo) + " " + hora);
			if (data != null) {
				ts = new Timestamp(data.getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ts;
	}

	public static Date getDate(Calendar calendar) {
		Date date = new Date();
		date = calendar.getTime();
		return date;
	}

	public static String getDate(Calendar calendar, String pattern) {
		if (calendar == null) {
			// A null Calendar gives an empty string rather than an exception.
			return "";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(calendar.getTime());
	}

	public static Calendar getDate(Date date) {
		return TrataData.getCalendar(date);
	}

	public static String getDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(date);
	}

	public static Calendar getDate(Integer dia, Integer mes, Integer ano) {
		// mes is 0-based, as Calendar.MONTH, and the result keeps the current clock time; fields
		// are resolved leniently when the Calendar is next read.
		Calendar dt = Calendar.getInstance();
		dt.set(Calendar.DATE, dia);
		dt.set(Calendar.MONTH, mes);
		dt.set(Calendar.YEAR, ano);
		return dt;
	}

	public static Date getDate(String dateStr) {
		return TrataData.getDate(dateStr, "dd/MM/yyyy");
	}

	public static Date getDataEHora(String dateStr) {
		return TrataData.getDate(dateStr, "dd/MM/yyyy HH:mm");
	}

	public static String getDataEHora(Date date) {
		return TrataData.getDate(date, "dd/MM/yyyy HH:mm");
	}

	/**
	 * SimpleDateFormat is lenient by default, so "31/02/2024" parses as 02/03/2024; unparseable
	 * text throws a RuntimeException that carries the input.
	 */
	public static Date getDate(String dateStr, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		try {
			Date date = new Date(format.parse(dateStr).getTime());
			return date;
		} catch (ParseException e) {
			throw new RuntimeException("Erro ao montar data: '" + dateStr + "'", e);
		}
	}

	public static String getDate(Timestamp timestamp, String pattern) {
		if (timestamp == null) {
			return "";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(timestamp);
	}

	public static Integer getDayOfMonth(Calendar calendar) {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public static Integer getDayOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return TrataData.getDayOfMonth(calendar);
	}

	public static Integer getDias(Calendar d1, Calendar d2) {
		long t1 = d1.getTimeInMillis();
		long t2 = d2.getTimeInMillis();

		// Millisecond difference divided by one day and truncated toward zero, e.g. 36 hours gives
		// 1; a 23-hour DST day gives 0, and d1 before d2 gives a negative count.
		return (int) ((t1 - t2) / (1000 * 60 * 60 * 24)); // milliseconds * seconds * minuts * hours

	}

	/**
	 * 
	 * @param d1
	 * @param d2
	 * @return dias de d1 - d2, sendo d1 > d2
	 */
	public static Integer getDias(Long d1, Long d2) {
		// Both instants become local dates in the default zone, so clock time is ignored: 23:00 on
		// one day to 01:00 on the next counts as 1.
		LocalDate inicio = Instant.ofEpochMilli(d2).atZone(ZoneId.systemDefault()).toLocalDate();
		LocalDate fim = Instant.ofEpochMilli(d1).atZone(ZoneId.systemDefault()).toLocalDate();
		long duration = ChronoUnit.DAYS.between(inicio, fim);
		return (int) duration;
	}

	public static Integer getDiasUteis(Calendar d1, Calendar d2) {

		// Both arguments are truncated to midnight in place, and d1 is then moved forward to d2,
		// so the caller's Calendars are changed.
		d1 = ajustaHoraParaZeroHoras(d1);
		d2 = ajustaHoraParaZeroHoras(d2);

		Integer diasUteis = 0;

		// Counts weekdays in the range (d1, d2], holidays included, e.g. Friday to Monday counts
		// only Monday, giving 1; if d1 is not before d2 the result is 0.
		while (d1.before(d2)) {
			d1.set(Calendar.DATE, d1.get(Calendar.DATE) + 1); // Adiciona mais 1 dia de d1
			if (!isFimSemana(d1)) {
				diasUteis++;
			}
		}
		return diasUteis;
	}

	public static Calendar getEasterDay(Integer year) {

		Integer[][] easterTable = new Integer[8][4];
		easterTable[0][0] = 1582;
		easterTable[0][1] = 1599;
		easterTable[0][2] = 22;
		easterTable[0][3] = 2;
		easterTable[1][0] = 1600;
		easterTable[1][1] = 1699;
		easterTable[1][2] = 22;
		easterTable[1][3] = 2;
		easterTable[2][0] = 1700;
		easterTable[2][1] = 1799;
		easterTable[2][2] = 23;
		easterTable[2][3] = 3;
		easterTable[3][0] = 1800;
		easterTable[3][1] = 1899;
		easterTable[3][2] = 24;
		easterTable[3][3] = 4;
		easterTable[4][0] = 1900;
		easterTable[4][1] = 1999;
		easterTable[4][2] = 24;
		easterTable[4][3] = 5;
		easterTable[5][0] = 2000;
		easterTable[5][1] = 2099;
		easterTable[5][2] = 24;
		easterTable[5][3] = 5;
		easterTable[6][0] = 2100;
		easterTable[6][1] = 2199;
		easterTable[6][2] = 24;
		easterTable[6][3] = 6;
		easterTable[7][0] = 2200;
		easterTable[7][1] = 2299;
		easterTable[7][2] = 25;
		easterTable[7][3] = 7;

		int X = 0;
		int Y = 0;

		// Year ranges do not overlap, so at most one row matches; years outside 1582–2299 leave X
		// and Y at 0.
		for (int i = easterTable.length - 1; i >= 0; i--) {
			if (year >= easterTable[i][0] && year <= easterTable[i][1]) {
				X = easterTable[i][2];
				Y = easterTable[i][3];
			}
		}

		// For 2024: a=10, b=0, c=1, d=(190+24)%30=4, e=(0+4+6*4+5)%7=5.
		int a = year % 19;
		int b = year % 4;
		int c = year % 7;

		int d = (19 * a + X) % 30;
		int e = (2 * b + 4 * c + 6 * d + Y) % 7;

		Calendar dataPascoa = TrataData.getAgoraCalendar();
		dataPascoa.set(Calendar.YEAR, year);

		// d+e=9 in the 2024 example, so the day is 9+22=31 in month index 2, which is 31 March;
		// sums above 9 fall in April (index 3).
		if (d + e > 9) {
			int diaAbril = d + e - 9;
			if (diaAbril == 26 || (diaAbril == 25 && d == 28 && e == 6 && (11 * X + 11) % 30 < 19)) {
				diaAbril -= 7;
			}
			dataPascoa.set(Calendar.DAY_OF_MONTH, diaAbril);
			dataPascoa.set(Calendar.MONTH, 3);
		} else {
			dataPascoa.set(Calendar.DAY_OF_MONTH, d + e + 22);
			dataPascoa.set(Calendar.MONTH, 2);
		}

		// Clears the clock time copied from the current Calendar, so the result is midnight in the
		// default zone.
		TrataData.ajustaHoraParaZeroHoras(dataPascoa);

		return dataPascoa;
	}

	public static Calendar getFirstDateMonth(int ano, int mes) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// mes is 1-based here and converted to Calendar's 0-based month.
		c.set(Calendar.MONTH, mes - 1);
		c.set(Calendar.YEAR, ano);

		c = TrataData.ajustaHoraParaZeroHoras(c);

		return c;
	}

	/**
	 * 
	 * @param dtAtual
	 * @param dtNascimento
	 * @return idade em anos
	 */
	public static Integer getIdade(Calendar dtAtual, Calendar dtNascimento) {

		// Ajustando horas para funcionar compareTo
		TrataData.ajustaHoraParaZeroHoras(dtAtual);
		// Both arguments are truncated to midnight in place, and dtNascimento also gets its year
		// replaced below.
		TrataData.ajustaHoraParaZeroHoras(dtNascimento);

		Integer idade = dtAtual.get(Calendar.YEAR) - dtNascimento.get(Calendar.YEAR);
		dtNascimento.set(Calendar.YEAR, dtAtual.get(Calendar.YEAR));
		// If this year's birthday is still ahead, one year is taken off, e.g. 10/03/2024 against
		// 15/05/1990 gives 34-1=33; a 29/02 birth in a non-leap year rolls to 01/03.
		if (dtAtual.compareTo(dtNascimento) < 0) {
			idade--;
		}
		return idade;
	}

	public static Calendar getLastDateMonth(Calendar dt) {

		// The result has the month and year of dt, its maximum day, and the current clock time
		// from getDate.
		Calendar lastDt = getDate(dt.getActualMaximum(Calendar.DAY_OF_MONTH), dt.get(Calendar.MONTH),
				dt.get(Calendar.YEAR));

		return lastDt;
	}

	public static Calendar getLastDateMonth(int ano, int mes) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, mes - 1);
		c.set(Calendar.YEAR, ano);

		c = TrataData.getLastDateMonth(c);
		// Ends at 23:59:59 of the last day, e.g. ano=2024, mes=2 gives 29/02/2024 23:59:59.
		c = TrataData.ajustarHoraPara23e59(c);

		return c;
	}

	/**
	 * 
	 * @param d1
	 * @param d2
	 * @return meses de d1 - d2, baseado nos meses dos calendários
	 */
	public static Integer getMesesCalendario(Calendar d1, Calendar d2) {

		Integer difAno = (d1.get(Calendar.YEAR) - d2.get(Calendar.YEAR)) * 12;
		// Day and time are ignored, e.g. d1 in January 2024 and d2 in November 2023 give
		// 12+(0-10)=2.
		Integer difMes = d1.get(Calendar.MONTH) - d2.get(Calendar.MONTH) + difAno;

		return difMes;
	}

	/**
	 * 
	 * @param d1
	 * @param d2
	 * @return meses de d1 - d2, baseado nos meses dos calendários
	 */
	public static Integer getMesesCalendario(Date d1, Date d2) {
		Calendar calD1 = Calendar.getInstance();
		calD1.setTime(d1);

		Calendar calD2 = Calendar.getInstance();
		calD2.setTime(d2);

		return getMesesCalendario(calD1, calD2);
	}

	/**
	 * 
	 * @param d1
	 * @param d2
	 * @return meses de d1 - d2, levando em conta o dia d1 nas comparações
	 */
	public static Integer getMesesIntervalo(Calendar d1, Calendar d2) {
		Integer difMeses = getMesesCalendario(d1, d2);

		// d1's day placed in d2's month and year, with the current clock time, then compared with
		// d2.
		Calendar dtAux = getDate(d1.get(Calendar.DAY_OF_MONTH), d2.get(Calendar.MONTH), d2.get(Calendar.YEAR));

		if (dtAux.after(d2)) {
			difMeses++;
		}

		// Counts whole months only: d1=15/03 and d2=10/01 give 2, but d1=05/03 gives 1; when the
		// days match, the result depends on d2's clock time compared with the current time.
		return difMeses - 1;
	}

	public static Integer getMonth(Calendar calendar) {
		// Converts Calendar's 0-based month to 1–12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	public static Integer getMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return TrataData.getMonth(calendar);
	}

	/**
	 * Retorna o mês baseado na data informada por parâmetro.
	 * 
	 * @param date
	 * @return
	 */
	public static String getMonthName(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return getMonthName(getMonth(calendar));
	}

	public static String getMonthName(Integer mes) {
		// The map is rebuilt on each call, and months outside 1–12 return null.
		return getMonthsMap().get(mes);
	}

	private static HashMap<Integer, String> getMonthsMap() {
		HashMap<Integer, String> months = new HashMap<>();
		months.put(1, "Janeiro");
		months.put(2, "Fevereiro");
		months.put(3, "Março");
		months.put(4, "Abril");
		months.put(5, "Maio");
		months.put(6, "Junho");
		months.put(7, "Julho");
		months.put(8, "Agosto");
		months.put(9, "Setembro");
		months.put(10, "Outubro");
		months.put(11, "Novembro");
		months.put(12, "Dezembro");
		return months;
	}

	public static HashMap<Date, String> getNationalHolidaysFixedMap(Integer year) {
		if (year == null) {
			// A null year means the current year in the default zone.
			year = getAgoraCalendar().get(Calendar.YEAR);
		}

		HashMap<Date, String> map = new HashMap<>();

		HashMap<String, String> nationalHolidaysMap = getNationalHolidaysFixedMap();

		for (String dia : nationalHolidaysMap.keySet()) {
			try {
				// Keys are midnight Dates in the default zone, so a lookup only matches a Date at
				// exactly that instant.
				map.put(getDate(dia + "/" + year, "dd/MM/yyyy"), nationalHolidaysMap.get(dia));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return map;
	}

	public static HashMap<Date, String> getNationalHolidaysMap(Integer year) {
		HashMap<Date, String> map = new HashMap<>();

		map = getNationalHolidaysFixedMap(year);

		// A variable holiday that falls on a fixed one's date replaces that entry's name.
		map.putAll(getNationalHolidaysVariablesMap(year));

		return map;
	}

	public static HashMap<Date, String> getNationalHolidaysVariablesMap(Integer year) {

		if (year == null) {
			year = getAgoraCalendar().get(Calendar.YEAR);
		}

		HashMap<Date, String> map = new HashMap<>();

		Calendar easterDay = getEasterDay(year);
		map.put(easterDay.getTime(), "Páscoa");

		// Each holiday takes a fresh Calendar from getEasterDay, so the offsets do not pile up;
		// for Easter on 31/03/2024 Carnaval is 13/02, Good Friday 29/03 and Corpus Christi 30/05.
		Calendar carnavalDay = getEasterDay(year);
		carnavalDay.add(Calendar.DATE, -47);
		map.put(carnavalDay.getTime(), "Carnaval");

		Calendar sextaSantaDay = getEasterDay(year);
		sextaSantaDay.add(Calendar.DATE, -2);
		map.put(sextaSantaDay.getTime(), "Sexta-feira Santa");

		Calendar corpusChristiDay = getEasterDay(year);
		corpusChristiDay.add(Calendar.DATE, 60);
		map.put(corpusChristiDay.getTime(), "Corpus Christi");

		return map;
	}

	/**
	 * Este método se destina a obter a data referente ao primeiro dia do mês
	 * especificado e obter uma data com a hora zerada para ser utilizada nas
	 * consultas.
	 * 
	 * Logo, a data possuirá apenas as informações de dia, mês e ano. As informações
	 * referentes a horário, minutos, segundos e milisegundos serão zerados.
	 * 
	 * @param data
	 * @return
	 */
	public static Date getPrimeiroDiaDoMes(Date data) {
		DateTime diaDoMes = new DateTime(data.getTime());
		// Month and year are read in the default zone before the fixed-offset date is built.
		return getPrimeiroDiaDoMes(diaDoMes.getMonthOfYear(), diaDoMes.getYear());
	}

	/**
	 * Este método se destina a obter a data referente ao primeiro dia do mês
	 * especificado e obter uma data com a hora zerada para ser utilizada nas
	 * consultas.
	 * 
	 * Logo, a data possuirá apenas as informações de dia, mês e ano. As informações
	 * referentes a horário, minutos, segundos e milisegundos serão zerados.
	 * 
	 * @param mes
	 * @param ano
	 * @return
	 */
	public static Date getPrimeiroDiaDoMes(Integer mes, Integer ano) {

		// Midnight at a fixed -03:00 offset, whatever the JVM zone; Joda takes mes as 1–12 and
		// throws for values outside that range.
		DateTime data = new DateTime(ano, mes, 1, 0, 0, 0, 0, DateTimeZone.forOffsetHoursMinutes(-3, 0));
		return new Date(data.getMillis());
	}

	/**
	 * Este método se destina a obter a data referente ao primeiro dia do mês
	 * especificado e obter uma data com a hora zerada para ser utilizada nas
	 * consultas.
	 * 
	 * Logo, a data possuirá apenas as informações de dia, mês e ano. As informações
	 * referentes a horário, minutos, segundos e milisegundos serão zerados.
	 * 
	 * @param competencia
	 * @return
	 */
	public static Date getPrimeiroDiaDaCompetencia(Competencia competencia) {
		return getPrimeiroDiaDoMes(competencia.getMes(), competencia.getAno());
	}

	public static String getTimeStr(Time time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time.getTime());

		// Formats only hour and minute in the default zone, dropping the date part of the Time.
		return getDate(c, "HH:mm");
	}

	/**
	 * Este método se destina a obter a data referente ao último dia do mês
	 * especificado e obter uma data com a hora informada para ser utilizada nas
	 * comparações e como parâmetros em consultas.
	 * 
	 * Logo, a data possuirá as seguintes informações de referência: ● dia; ● mês;
	 * ● ano; ● hora: 23:59; ● min: 59; ● seg: 59; ● mil:999.
	 * 
	 * @param data
	 * @return
	 */
	public static Date getUltimoDiaDoMes(Date data) {
		DateTime primeiroDiaDoMes = new DateTime(data.getTime());
		// Joda's maximum day for that month, e.g. 29 for February 2024.
		Integer ultimoDia = primeiroDiaDoMes.dayOfMonth().getMaximumValue();

		// Year and month come from the default zone, but the last instant of the day is built at
		// the fixed -03:00 offset.
		DateTime ultimoDiaDoMes = new DateTime(primeiroDiaDoMes.getYear(), primeiroDiaDoMes.getMonthOfYear(),
				ultimoDia, 23, 59, 59, 999, DateTimeZone.forOffsetHoursMinutes(-3, 0));

		return new Date(ultimoDiaDoMes.getMillis());
	}

	/**
	 * Este método se destina a obter a data referente ao último dia do mês
	 * especificado e obter uma data com a hora informada para ser utilizada nas
	 * comparações e como parâmetros em consultas.
	 * 
	 * Logo, a data possuirá as seguintes informações de referência: ● dia; ● mês;
	 * ● ano; ● hora: 23:59; ● min: 59; ● seg: 59; ● mil:999.
	 * 
	 * @param mes
	 * @param ano
	 * @return
	 */
	public static Date getUltimoDiaDoMes(Integer mes, Integer ano) {
		DateTime primeiroDiaDoMes = new DateTime(ano, mes, 1, 0, 0, 0, 0, DateTimeZone.forOffsetHoursMinutes(-3, 0));
		DateTime ultimoDiaDoMes = primeiroDiaDoMes.dayOfMonth().withMaximumValue().withTime(23, 59, 59, 999);
		return new Date(ultimoDiaDoMes.getMillis());
	}

	/**
	 * Este método se destina a obter a data referente ao último dia do mês
	 * especificado e obter uma data com a hora informada para ser utilizada nas
	 * comparações e como parâmetros em consultas.
	 * 
	 * Logo, a data possuirá as seguintes informações de referência: ● dia; ● mês;
	 * ● ano; ● hora: 23:59; ● min: 59; ● seg: 59; ● mil:999.
	 * 
	 * @param competencia
	 * @return
	 */
	public static Date getUltimoDiaDaCompetencia(Competencia competencia) {
		return getUltimoDiaDoMes(competencia.getMes(), competencia.getAno());
	}

	public static Integer getYear(Calendar calendar) {
		return calendar.get(Calendar.YEAR);
	}

	public static Integer getYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return TrataData.getYear(calendar);
	}

	public static Boolean isFimSemana(Date date) {
		return isFimSemana(TrataData.getCalendar(date));
	}

	public static Boolean isFimSemana(Calendar calendar) {
		// Only Saturday and Sunday count; holidays are not checked.
		return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				|| calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}

	public static Calendar ajustaHoraParaZeroHoras(Calendar calendar) {

		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

		try {
			// Format and parse round trip that drops the clock time, leaving midnight in the
			// default zone; the Calendar is changed in place.
			Date dt = format.parse(format.format(calendar.getTime()));
			calendar.setTime(dt);
		} catch (ParseException e) {
			// A failed parse leaves the Calendar as it was.
			e.printStackTrace();
		}

		return calendar;
	}

	public static Date ajustaHoraParaZeroHoras(Date date) {

		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Date dt = date;

		try {

			// Returns a new Date at midnight in the default zone; unlike the Calendar version,
			// failure throws.
			dt = format.parse(format.format(dt.getTime()));

		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return dt;
	}

	public static Calendar setDataUtil(Calendar calendar, Integer qtDias) {
		Integer diasUteis = 0;
		// Changes the Calendar in place, moving forward until qtDias weekdays have passed, e.g.
		// Friday with 1 gives Monday; 0 or less leaves it unchanged.
		while (diasUteis < qtDias) {
			calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1); // Adiciona mais 1 dia
			if (!isFimSemana(calendar)) {
				diasUteis++;
			}
		}
		return calendar;

	}
	
	public static java.sql.Date transformaEmSqlDate(Date d) {
		// The millis are kept as they are, including the clock time.
		return new java.sql.Date(d.getTime());
	}

	public static Integer getBimestre(Integer month) {
		// month must be 1–12 and not null, since switching on a null Integer throws; other values
		// return null.
		switch (month) {
		case 1:
		case 2:
			return 1;
		case 3:
		case 4:
			return 2;
		case 5:
		case 6:
			return 3;
		case 7:
		case 8:
			return 4;
		case 9:
		case 10:
			return 5;
		case 11:
		case 12:
			return 6;
		default:
			return null;
		}

	}

	/**
	 * Obtém os feriados fixos nacionais discriminados no formato dd/MM
	 * 
	 * @return
	 */
	private static HashMap<String, String> getNationalHolidaysFixedMap() {
		HashMap<String, String> map = new HashMap<>();
		try {

			map.put("01/01", "Ano novo");
			map.put("21/04", "Tiradentes");
			map.put("01/05", "Dia do trabalhador");
			map.put("07/09", "Independência do Brasil");
			map.put("12/10", "Nossa Sra. Aparecida");
			map.put("02/11", "Finados");
			map.put("15/11", "Proclamação da República");
			map.put("25/12", "Natal");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/*
	 * Métodos para inicialização de variaveis
	 */

	/**
	 * Retorna objeto contendo o timestamp atual do microcomputador
	 * 
	 * @return {@link Timestamp} object
	 */
	public static Timestamp getAgoraTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Retorna objeto calendar atual
	 */
	public static Calendar getAgoraCalendar() {
		// A new Calendar for each call, in the default zone and locale.
		Calendar calendar = Calendar.getInstance();
		return calendar;
	}

	/**
	 * Obtém o dia da semana relacionado à data informada
	 * 
	 * @param data Objeto data
	 * @return Retorna o dia da semana: Segunda, Terça, Quarta, Quinta, Sexta,
	 *         Sábado ou Domingo.
	 */
	public static String getNomeDiaSemana(Date data) {

		String[] diasDaSemana = { "Domingo", "Segunda-feira", "Terça-feira", "Quarta-feira", "Quinta-feira",
				"Sexta-feira", "Sábado" };

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array.
		return diasDaSemana[TrataData.getCalendar(data).get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Método utilizado para obter o primeiro dia do mês de uma data.
	 * 
	 * @param data contida a ser apurada. Formato: Date.
	 * @return Retorna a data do primeiro dia do mês. Formato: Date.
	 */
	public static Date ajustarParaOPrimeiroDiaDoMes(Date data) {
		LocalDateTime localDateTime = LocalDateTime.ofInstant(data.toInstant(), ZoneId.systemDefault());
		// Only the day changes; the clock time is kept.
		localDateTime = localDateTime.withDayOfMonth(1);
		return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
	}

	/**
	 * Método utilizado para obter o último dia do mês de uma data informada.
	 * 
	 * @param data contida a ser apurada. Formato: Date.
	 * @return Retorna a data do último dia do mês. Formato: Date.
	 */
	public static Date ajustarParaOUltimoDiaDoMes(Date data) {
		LocalDateTime localDateTime = LocalDateTime.ofInstant(data.toInstant(), ZoneId.systemDefault());
		// Month length with leap years taken into account, e.g. February 2024 gives 29; the clock
		// time is kept.
		localDateTime = localDateTime.withDayOfMonth(localDateTime.getMonth().length(localDateTime.toLocalDate().isLeapYear()));
		return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
	}

	public static YearMonth converterParaYearMonth(Date data) {
		// getMonth already gives 1–12, which is what YearMonth.of expects.
		return YearMonth.of(getYear(data), getMonth(data));
	}
	
	/**
	 * Obtém o dia da semana relacionado à data informada
	 * 
	 * @param data Objeto data
	 * @return Retorna o dia da semana: Segunda, Terça, Quarta, Quinta, Sexta, Sábado ou Domingo.
	 */
	public static String obterNomeDoDiaDaSemana(Date data) {
		
		String[] diasDaSemana = { 
				"Domingo", 
				"Segunda-feira", 
				"Terça-feira", 
				"Quarta-feira", 
				"Quinta-feira",
				"Sexta-feira", 
				"Sábado" 
		};

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		// Same mapping as getNomeDiaSemana, index 0 being Sunday.
		return diasDaSemana[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
	
	public static Date getPrimeiroDiaDoAnoAtual() {
		LocalDateTime localDateTime = LocalDateTime.now();
		localDateTime = localDateTime.withMonth(Month.JANUARY.getValue()).withDayOfMonth(1);
		Date primeioDiaDoAno = Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
		// 1 January of the current year, truncated to midnight in the default zone.
		return ajustaHoraParaZeroHoras(primeioDiaDoAno);
	}
	
	public static Date getUltimoDiaDoAnoAtual() {
		LocalDateTime localDateTime = LocalDateTime.now();
		localDateTime = localDateTime.withMonth(Month.DECEMBER.getValue()).withDayOfMonth(31);
		Date primeioDiaDoAno = Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
		// 31 December of the current year at 23:59:59 with milliseconds 0.
		return ajustarHoraPara23e59(primeioDiaDoAno);
	}
	
}
