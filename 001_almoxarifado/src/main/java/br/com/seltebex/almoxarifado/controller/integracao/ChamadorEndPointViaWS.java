/*
 * Sends a JSON body with POST or PUT, or any other method passed in, and returns the HTTP status
 * code and response text as a RespostaRest. Each method opens the connection, writes the body,
 * then reads either the normal stream or the error stream depending on the status. The second
 * method differs only in the connection type it casts to.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import br.com.seltebex.autorizacao.util.permissao.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class ChamadorEndPointViaWS {

	/**
	 * 5 × 60 × 1000 = 300000 ms; it is used as the read timeout only, so a connect attempt is not
	 * bounded by it.
	 */
	private static final int TIME_OUT = (5 /* MINUTOS */ * 60/* SEGUNDOS */) * 1000; /* MILESSIMOS */

	public RespostaRest invocarServicoViaPostOuPutHttps(final String urlParaRequisicaoPost, final String json, final String method) throws Exception {

		URL url = new URL(urlParaRequisicaoPost);
		// The cast needs an https URL; an http URL yields a connection that is not an
		// HttpsURLConnection, and the cast throws ClassCastException.
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setReadTimeout(TIME_OUT);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setDoOutput(true);
		connection.setRequestMethod(method);
		connection.setDoInput(true);
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		// Writing the body opens the connection, so every request property must be set before this
		// block.
		try (
				OutputStream os = connection.getOutputStream();
				OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8")) {
			osw.write(json);
			osw.flush();
		}

		connection.connect();

		RespostaRest resposta = new RespostaRest();
		resposta.setCodigo(connection.getResponseCode());

		// Any 2xx code counts as success and its body comes from the input stream; other codes are
		// read from the error stream so their text is still returned.
		if ((resposta.getCodigo() >= HttpURLConnection.HTTP_OK) && (resposta.getCodigo() <= 299 /* 299 pois: HttpURLConnection.HTTP_MULT_CHOICE == 300 */)) {

			try (final InputStream input = connection.getInputStream()) {
				byte[] bytes = IOUtils.toByteArray(input);
				resposta.setMensagem(new String(bytes, StandardCharsets.UTF_8));
				connection.disconnect();
			}

		} else {
			try (final InputStream input = connection.getErrorStream()) {
				byte[] bytes = IOUtils.toByteArray(input);
				resposta.setMensagem(new String(bytes, StandardCharsets.UTF_8));
				connection.disconnect();
			}
		}

		return resposta;

	}

	/**
	 * HttpsURLConnection extends HttpURLConnection, so this variant accepts both http and https
	 * URLs.
	 */
	public RespostaRest invocarServicoViaPostOuPutHttp(final String urlParaRequisicaoPost, final String json, final String method)
			throws Exception {

		URL url = new URL(urlParaRequisicaoPost);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setReadTimeout(TIME_OUT);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setDoOutput(true);
		connection.setRequestMethod(method);
		connection.setDoInput(true);
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		try (
				OutputStream os = connection.getOutputStream();
				OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8")) {
			osw.write(json);
			osw.flush();
		}

		connection.connect();

		RespostaRest resposta = new RespostaRest();
		resposta.setCodigo(connection.getResponseCode());

		if ((resposta.getCodigo() >= HttpURLConnection.HTTP_OK) && (resposta.getCodigo() <= 299 /* 299 pois: HttpURLConnection.HTTP_MULT_CHOICE == 300 */)) {

			try (final InputStream input = connection.getInputStream()) {
				byte[] bytes = IOUtils.toByteArray(input);
				resposta.setMensagem(new String(bytes, StandardCharsets.UTF_8));
				connection.disconnect();
			}

		} else {

			try (final InputStream input = connection.getErrorStream()) {
				byte[] bytes = IOUtils.toByteArray(input);
				resposta.setMensagem(new String(bytes, StandardCharsets.UTF_8));
				connection.disconnect();
			}

		}

		return resposta;

	}

}
