package br.com.seltebex.autorizacao.util.permissao;

import br.com.seltebex.autorizacao.util.jwt.TokenServico;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.google.gson.Gson;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class VerificaPermissaoViaWs {

	private static final int TIME_OUT = (5 * 60 * 1000);
	
	/**
	 * Envia um webService 
	 * 
	 * @param formulario
	 * @return
	 */
	public VerificarPermissaoFormulario verificarPermissao(VerificarPermissaoFormulario formulario, String tokenJwt, SSLContext sslContext) {
		
		String urlBackend = new ConfiguracaoFactory().lerConfigProperties().getUrlBackendConta();
		
		/* Verificar se a URL está configurada */
		if (urlBackend == null || urlBackend.isBlank()) {
			formulario.getEsMensagens().adicionarNovoErro("O parâmetro 'urlBackendConta' não foi preenchido no 'config.properties'");
			return formulario;
		}
		
		/* Obter endpoint para verificar a permissão por API */
		try {
			
			String url = urlBackend + "/contaBackend/verificarPermissao";
			String jsonString = "";
			
			if (urlBackend.startsWith("https://")) {
				jsonString = invocarServicoViaPost(url, formulario.toJson(), tokenJwt, sslContext);
			}
			else {
				jsonString = invocarServicoViaPost(url, formulario.toJson(), tokenJwt);
			}
			
			
			/* converter o objeto em JSON para a classe */
			return new Gson().fromJson(jsonString, VerificarPermissaoFormulario.class);
		}
		catch (Exception e) {
			formulario.getEsMensagens().adicionarNovoErro("Ocorreu um problema ao conectar com o WebService do Conta Seltebex");
			return formulario;
		}
	}
	
	

	/**
	 * Faz a requisicao POST HTTPS
	 * 
	 * @param urlParaRequisicaoPost
	 * @param json
	 * @return
	 * @throws Exception
	 */
	private String invocarServicoViaPost(String urlParaRequisicaoPost, String json, String tokenJwt, SSLContext sslContext) throws Exception {
		
		/* Create connection */
		URL url = new URL(urlParaRequisicaoPost);
		
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		if (sslContext != null) {
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
		}
		connection.setReadTimeout(TIME_OUT);
		
		/* Set connection parameters */
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setDoInput(true);
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		
		/* Adicionar token jwt */
		connection = TokenServico.adicionarTokenNaConexao(connection, tokenJwt);
		
		/* Make POST request */
		try (OutputStream outputStream = connection.getOutputStream()) {
			byte input[] = json.getBytes(StandardCharsets.UTF_8);
			outputStream.write(input);
		}

		/* Read Response from Input Stream */
		String stringResposta = null;
		try (InputStream input = connection.getInputStream()) {

			byte[] bytes = IOUtils.toByteArray(input);
			stringResposta = new String(bytes, StandardCharsets.UTF_8);
			connection.disconnect();
		}
		
		/* Return Response */
		return stringResposta;
	}
	
	
	/**
	 * Faz a requisicao POST HTTP
	 * 
	 * @param urlParaRequisicaoPost
	 * @param json
	 * @return
	 * @throws Exception
	 */
	private String invocarServicoViaPost(String urlParaRequisicaoPost, String json, String tokenJwt) throws Exception {
		/* Create connection */
		URL url = new URL(urlParaRequisicaoPost);
		
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setReadTimeout(TIME_OUT);
		
		/* Set connection parameters */
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setDoInput(true);
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		
		/* Adicionar token jwt */
		connection = TokenServico.adicionarTokenNaConexao(connection, tokenJwt);
				
		/* Make POST request */
		try (OutputStream outputStream = connection.getOutputStream()) {
			byte input[] = json.getBytes(StandardCharsets.UTF_8);
			outputStream.write(input);
		}

		/* Read Response from Input Stream */
		String stringResposta = null;
		try (InputStream input = connection.getInputStream()) {

			byte[] bytes = IOUtils.toByteArray(input);
			stringResposta = new String(bytes, StandardCharsets.UTF_8);
			connection.disconnect();
		}
		
		/* Return Response */
		return stringResposta;
	}
}
