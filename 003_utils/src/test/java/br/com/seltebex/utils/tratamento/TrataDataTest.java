/*
 * Pins TrataData's parsing and formatting in dd/MM/yyyy, its calendar arithmetic and its month
 * limits. Most checks compare formatted text; the month-limit results are compared as instants
 * against fixed UTC-3 times.
 */
package br.com.seltebex.utils.tratamento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;

import org.junit.jupiter.api.Test;

class TrataDataTest {

	private static final String FORMATO = "dd/MM/yyyy HH:mm:ss";

	private static String formatar(Date data) {
		return TrataData.getDate(data, FORMATO);
	}

	@Test
	void textoEDataNoFormatoBrasileiro() {
		Date data = TrataData.getDate("15/03/2024");
		assertEquals("15/03/2024 00:00:00", formatar(data));
		assertEquals("2024-03-15", TrataData.getDate(data, "yyyy-MM-dd"));
		// A null date formats to an empty string, not null.
		assertEquals("", TrataData.getDate((Date) null, "dd/MM/yyyy"));
		// ISO order is not accepted, and parsing fails with an unchecked exception.
		assertThrows(RuntimeException.class, () -> TrataData.getDate("2024-03-15"));
		assertEquals(2024, TrataData.getYear(data));
		assertEquals("Março", TrataData.getMonthName(data));
		// Months run from 1 to 12; 13 gives null instead of an exception.
		assertNull(TrataData.getMonthName(13));
	}

	@Test
	void zeraHoraESomaDiasEMeses() {
		Date data = TrataData.getDataEHora("31/12/2023 17:45");
		assertEquals("31/12/2023 00:00:00", formatar(TrataData.ajustaHoraParaZeroHoras(data)));
		// Adding a day at year end rolls the month and year and keeps the time of day.
		assertEquals("01/01/2024 17:45:00", formatar(TrataData.adicionarDiasToDate(data, 1)));
		assertEquals("21/12/2023 17:45:00", formatar(TrataData.adicionarDiasToDate(data, -10)));
		// 31 January plus one month clamps to the last day of February, the 29th in leap year
		// 2024.
		assertEquals("29/02/2024 00:00:00", formatar(TrataData.adicionarMesesToDate(TrataData.getDate("31/01/2024"), 1)));
		// Going back one month from 31 December lands on 30 November, again clamped.
		assertEquals("30/11/2023 17:45:00", formatar(TrataData.adicionarMesesToDate(data, -1)));
	}

	@Test
	void limitesDoMes() {
		Date data = TrataData.getDataEHora("10/02/2024 08:30");
		assertEquals("01/02/2024 08:30:00", formatar(TrataData.ajustarParaOPrimeiroDiaDoMes(data)));
		// The time of day is kept; only the day changes.
		assertEquals("29/02/2024 08:30:00", formatar(TrataData.ajustarParaOUltimoDiaDoMes(data)));
		// primeiro e último dia do mês: meia-noite e 23:59:59.999 no fuso -03:00
		ZoneOffset brasilia = ZoneOffset.ofHours(-3);
		assertEquals(OffsetDateTime.of(2024, 2, 1, 0, 0, 0, 0, brasilia).toInstant(), TrataData.getPrimeiroDiaDoMes(2, 2024).toInstant());
		assertEquals(OffsetDateTime.of(2024, 2, 29, 23, 59, 59, 999_000_000, brasilia).toInstant(), TrataData.getUltimoDiaDoMes(2, 2024).toInstant());
		// 2023 is not a leap year, so February ends on the 28th.
		assertEquals(OffsetDateTime.of(2023, 2, 28, 23, 59, 59, 999_000_000, brasilia).toInstant(), TrataData.getUltimoDiaDoMes(2, 2023).toInstant());
	}

}
