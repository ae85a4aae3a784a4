/*
 * Jackson deserializer, picked up through JsonComponent, that reads Date fields written as
 * day-month-year text. Each value becomes midnight of that day in the JVM's default zone, as the
 * request parameter converter does.
 */
package br.com.seltebex.almoxarifado.view.infra.converters;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.springframework.boot.jackson.JsonComponent;

/**
 * Converte de uma string json dd-MM-yyyy para um objeto Date.
 *
 */
@JsonComponent
public class AlmoxarifadoDateJsonConverter extends JsonDeserializer<Date> {

	/**
	 * DateTimeFormatter is immutable, so one instance serves concurrent calls.
	 */
	private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	
	@Override
	public Date deserialize(JsonParser jsonParser, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		if (jsonParser.getText() == null) {
			return null;
		}
		// "22-01-2028" parses to 22 January 2028, while "2028-01-22" throws
		// DateTimeParseException.
		LocalDate localDate = LocalDate.parse(jsonParser.getText(), formatter);
		// ZoneId.systemDefault is the same zone that the Jackson customizer sets through
		// TimeZone.getDefault.
		Date date = Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
		return date;
	}
}
