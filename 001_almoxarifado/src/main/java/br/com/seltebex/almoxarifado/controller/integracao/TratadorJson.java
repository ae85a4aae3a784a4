/*
 * Reads JSON text into the given class with Gson: the bodies the integration routes receive, and
 * the replies of the sign-in service. Timestamps may come as SQL text (2024-03-05 14:07:09[.0]), as
 * dd/MM/yyyy [HH:mm:ss], or as ISO-8601 with a zone, which Gson itself reads (such as
 * 2024-03-05T00:00:00.000-0300). Any other text fails the parse.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TratadorJson {

	private static final String[] FORMATOS_DATA = { "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy" };

	private static final Gson GSON = new GsonBuilder()
			.registerTypeAdapter(Timestamp.class, (JsonDeserializer<Timestamp>) (json, tipo, contexto) -> lerData(json))
			.create();

	public static <T> T tratarJson(final String json, final Class<T> classe) throws JsonParseException {
		return GSON.fromJson(json, classe);
	}

	private static Timestamp lerData(final JsonElement json) {
		final String texto = json.getAsString().trim();
		try {
			return Timestamp.valueOf(texto);
		} catch (IllegalArgumentException e) {
			// not SQL text: the other forms are tried below
		}
		for (String formato : FORMATOS_DATA) {
			SimpleDateFormat formatador = new SimpleDateFormat(formato);
			formatador.setLenient(false);
			ParsePosition posicao = new ParsePosition(0);
			Date data = formatador.parse(texto, posicao);
			if (data != null && posicao.getIndex() == texto.length()) {
				return new Timestamp(data.getTime());
			}
		}
		return new Gson().fromJson(json, Timestamp.class);
	}
}
