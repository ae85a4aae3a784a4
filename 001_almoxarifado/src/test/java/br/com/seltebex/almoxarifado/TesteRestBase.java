package br.com.seltebex.almoxarifado;

import br.com.seltebex.almoxarifado.model.atualizador.AlmoxarifadoAtualizador;
import br.com.seltebex.stubs.conta.ServidorConta;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Base of the REST tests: the service as a user starts it (the updater applied to the configured database,
 * then the Spring web service, here on a random port), the sign-in stand-in on the port of urlBackendConta,
 * and a token of the stand-in's first user for every call.
 */
@SpringBootTest(classes = AplicacaoAlmoxarifadoBackend.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class TesteRestBase {

	/** Admin user of the first client in stubs/conta/src/main/resources/conta.json. */
	protected static final String ID_USUARIO = "faa6eec7-25ba-450e-936d-3bd398a60b35";

	private static String token;

	@Autowired
	protected TestRestTemplate rest;

	@BeforeAll
	static void prepararServico() throws Exception {
		if (token != null) {
			return;
		}
		new AlmoxarifadoAtualizador().atualizar();
		String urlConta = new ConfiguracaoFactory().lerConfigProperties().getUrlBackendConta();
		try {
			ServidorConta.start(new URL(urlConta).getPort());
		} catch (BindException e) {
			// the stand-in already runs on that port
		}
		try (InputStream entrada = new URL(urlConta + "/contaBackend/sessaoJwt/" + ID_USUARIO).openStream()) {
			token = new String(entrada.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	protected HttpHeaders cabecalho() {
		HttpHeaders cabecalho = new HttpHeaders();
		cabecalho.setBearerAuth(token);
		cabecalho.setContentType(MediaType.APPLICATION_JSON);
		return cabecalho;
	}

	protected <T> ResponseEntity<T> chamar(HttpMethod metodo, String caminho, Object corpo, Class<T> tipo) {
		return rest.exchange(caminho, metodo, new HttpEntity<>(corpo, cabecalho()), tipo);
	}

	protected JsonNode get(String caminho) {
		return chamar(HttpMethod.GET, caminho, null, JsonNode.class).getBody();
	}

	protected JsonNode post(String caminho, Object corpo) {
		return chamar(HttpMethod.POST, caminho, corpo, JsonNode.class).getBody();
	}

	protected JsonNode put(String caminho, Object corpo) {
		return chamar(HttpMethod.PUT, caminho, corpo, JsonNode.class).getBody();
	}

	protected JsonNode delete(String caminho) {
		return chamar(HttpMethod.DELETE, caminho, null, JsonNode.class).getBody();
	}
}
