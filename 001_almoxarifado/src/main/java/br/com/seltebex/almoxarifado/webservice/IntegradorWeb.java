/*
 * HTTP client for the accounting web API (WebPlano), built by IntegradorWebBuilder. enviar POSTs
 * the object written by the input converter; obterObjeto GETs the endpoint. Both send the given
 * headers, and, when a token is required, "Authorization: Bearer" with the token that TokenUtil
 * keeps (read through the given connection). An https endpoint goes through HttpsURLConnection with
 * the JVM's default SSL context. A 2xx reply is read by the return converter; any other reply
 * becomes a RespostaIntegracaoWebException, carrying the RespostaErro the API sent when the body
 * is one; a failure to connect or read becomes an ExceptionBusiness.
 */
package br.com.seltebex.almoxarifado.webservice;

import br.com.seltebex.almoxarifado.webservice.dto.json.RespostaErro;
import br.com.seltebex.almoxarifado.webservice.exception.ExceptionBusiness;
import br.com.seltebex.almoxarifado.webservice.exception.RespostaIntegracaoWebException;
import br.com.seltebex.almoxarifado.webservice.interfaces.IJsonWebConvertible;
import br.com.seltebex.almoxarifado.webservice.jwt.TokenUtil;
import br.com.seltebex.dao.Conexao;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class IntegradorWeb<E, R> {

	private static final int TIME_OUT = (5 /* MINUTOS */ * 60/* SEGUNDOS */) * 1000; /* MILESSIMOS */

	private final IJsonWebConvertible<E> conversorEntrada;
	private final IJsonWebConvertible<R> conversorRetorno;
	private final String endpoint;
	private final Conexao conexao;
	private final String origem;
	private final HashMap<String, String> headers;
	private final boolean exigeTokenAcesso;

	/**
	 * idTarefa and referencia are accepted as the builder hands them on; no call uses them.
	 */
	public IntegradorWeb(IJsonWebConvertible<E> conversorEntrada, IJsonWebConvertible<R> conversorRetorno, String endpoint,
			Conexao conexao, String origem, Integer idTarefa, String referencia, HashMap<String, String> headers, boolean exigeTokenAcesso) {
		this.conversorEntrada = conversorEntrada;
		this.conversorRetorno = conversorRetorno;
		this.endpoint = endpoint;
		this.conexao = conexao;
		this.origem = origem;
		this.headers = headers;
		this.exigeTokenAcesso = exigeTokenAcesso;
	}

	public R enviar(E objeto) {
		return chamar("POST", conversorEntrada.toJsonWeb(objeto));
	}

	public R obterObjeto() {
		return chamar("GET", null);
	}

	private R chamar(String metodo, String json) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
			connection.setReadTimeout(TIME_OUT);
			connection.setRequestMethod(metodo);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			if (headers != null) {
				headers.forEach(connection::setRequestProperty);
			}
			if (exigeTokenAcesso) {
				connection.setRequestProperty("Authorization", "Bearer " + TokenUtil.getInstance(conexao).getTokenValido());
			}
			if (json != null) {
				connection.setDoOutput(true);
				try (OutputStream os = connection.getOutputStream()) {
					os.write(json.getBytes(StandardCharsets.UTF_8));
				}
			}

			int codigo = connection.getResponseCode();
			boolean sucesso = codigo >= HttpURLConnection.HTTP_OK && codigo <= 299;
			String corpo = ler(sucesso ? connection.getInputStream() : connection.getErrorStream());
			connection.disconnect();
			if (sucesso) {
				return conversorRetorno.jsonWebToModel(corpo);
			}

			RespostaErro respostaErro = null;
			try {
				respostaErro = new Gson().fromJson(corpo, RespostaErro.class);
			} catch (RuntimeException e) {
				// the body is not an error object: the status and the body are reported instead
			}
			if (respostaErro != null && respostaErro.getMensagem() != null) {
				throw new RespostaIntegracaoWebException(respostaErro.getMensagem(), respostaErro);
			}
			throw new RespostaIntegracaoWebException("WebPlano: " + origem + " respondeu HTTP " + codigo + ". " + corpo);
		} catch (IOException e) {
			throw new ExceptionBusiness("Não foi possível comunicar com o WebPlano (" + origem + "): " + e.getMessage(), e);
		}
	}

	private String ler(InputStream input) throws IOException {
		if (input == null) {
			return "";
		}
		try (input) {
			return new String(input.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
