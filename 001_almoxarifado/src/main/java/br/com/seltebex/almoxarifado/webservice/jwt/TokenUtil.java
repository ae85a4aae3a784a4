/*
 * Keeps one shared instance that caches a JWT for the web integration and renews it on demand.
 * getInstance rebinds the connection and parameter DAO on every call, so the latest caller's
 * connection is used. getTokenValido returns the cached token while its exp claim lies in the
 * future. Otherwise atualizarToken posts the configured key to the login endpoint and caches the
 * returned token.
 */
package br.com.seltebex.almoxarifado.webservice.jwt;

import br.com.seltebex.almoxarifado.model.integracao.web.ParameterSystemWebDAO;
import br.com.seltebex.almoxarifado.model.integracao.web.ParametroIntegracaoWebType;
import br.com.seltebex.almoxarifado.webservice.IntegradorWeb;
import br.com.seltebex.almoxarifado.webservice.IntegradorWebBuilder;
import br.com.seltebex.almoxarifado.webservice.jwt.converter.KeyJsonConverter;
import br.com.seltebex.almoxarifado.webservice.jwt.converter.ResponseJwtJsonConverter;
import br.com.seltebex.almoxarifado.webservice.jwt.json.KeyJson;
import br.com.seltebex.almoxarifado.webservice.jwt.json.ResponseJwtJson;
import br.com.seltebex.dao.Conexao;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;

public class TokenUtil {

	private static TokenUtil instance = null;
	private String token = null;
	private Conexao dao;
	private ParameterSystemWebDAO parameterSystemWebBO;

	private TokenUtil() {
	}

	public static TokenUtil getInstance(Conexao dao) {
		if (instance == null) {
			instance = new TokenUtil();
		}
		instance.dao = dao;
		instance.parameterSystemWebBO = new ParameterSystemWebDAO(dao);
		return instance;
	}

	/**
	 * Returns the JWT's middle (payload) section, decoded from Base64URL; a token without a dot
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String tokenToJson(String token) {
		String[] tokenParts = token.split("\\.");
		String payload = tokenParts[1];

		byte[] decodedPayload = Base64.getUrlDecoder().decode(payload);
		String payloadJson = new String(decodedPayload);
		return payloadJson;

	}

	public boolean isTokenValido(String token) {
		String payloadJson = tokenToJson(token);

		try {
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = parser.parse(payloadJson).getAsJsonObject();
			// exp is in seconds since the epoch. With exp 60 seconds after now, the token counts
			// as valid; at or after exp, it does not.
			Long exp = jsonObject.get("exp").getAsLong();

			Date dataValidade = Date.from(Instant.ofEpochSecond(exp));

			return new Timestamp(System.currentTimeMillis()).before(dataValidade);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new RuntimeException("Ocorreu um erro ao tentar verificar a validade do token.");
		}
	}

	private String obterEndpointAutenticacao() {
		String urlIntegracao = parameterSystemWebBO
				.getParameterString(ParametroIntegracaoWebType.INTEGRACAO_WEB_URL_PRODUCAO);
		// The login URL is the production base URL parameter plus /auth/login.
		return urlIntegracao + "/auth/login";
	}

	private String obterChaveAcesso() {
		return parameterSystemWebBO.getParameterString(ParametroIntegracaoWebType.INTEGRACAO_WEB_KEY_USER);
	}

	public String atualizarToken() {
		IntegradorWebBuilder<KeyJson, ResponseJwtJson> builder = new IntegradorWebBuilder<>();
		IntegradorWeb<KeyJson, ResponseJwtJson> integrador = builder.conexao(dao).conversorEntrada(new KeyJsonConverter())
				.conversorRetorno(new ResponseJwtJsonConverter()).origem("Endpoint para obter o token de autenticação")
				.exigeTokenAcesso(false)
				.endpoint(obterEndpointAutenticacao()).build();
		
		KeyJson keyJson = new KeyJson();
		keyJson.setKey(obterChaveAcesso());	
		ResponseJwtJson responseToken = integrador.enviar(keyJson);

		// The new token replaces the cached one before it is returned.
		token = responseToken.getDados().getToken();
		return token;
	}

	public String getTokenValido() {

		if (token == null || !isTokenValido(token)) {
			token = atualizarToken();
		}

		return token;
	}

}
