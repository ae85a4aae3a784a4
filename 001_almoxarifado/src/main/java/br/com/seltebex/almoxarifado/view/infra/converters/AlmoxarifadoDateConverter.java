/*
 * Turns request parameter strings in day-month-year form into Date values at midnight in the JVM's
 * default zone. Spring MVC uses it through addFormatters; "22-01-2028" becomes 22 January 2028 at
 * 00:00 local time.
 */
package br.com.seltebex.almoxarifado.view.infra.converters;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;

/**
 * Converte uma string dd-MM-yyyy em um objeto Date
 *
 */
@Component
public class AlmoxarifadoDateConverter implements Converter<String, Date> {
	
	private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	@Override
	public Date convert(String source) {
		if (source == null) {
			return null;
		}
		// Text in another layout, such as "2028-01-22", makes LocalDate.parse throw
		// DateTimeParseException.
		LocalDate localDate = LocalDate.parse(source, formatter);
		Date date = Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
		return date;
	}
}
