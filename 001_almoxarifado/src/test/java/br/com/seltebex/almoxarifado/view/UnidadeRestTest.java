package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class UnidadeRestTest extends TesteRestBase {

	@Test
	void semTokenPedeLogin() {
		String resposta = rest.getForObject("/unidade", String.class);
		assertTrue(resposta.contains("necessário estar logado"), resposta);
	}

	@Test
	void campoVazioTemMensagemDoControlador() {
		JsonNode erro = post("/unidade", Map.of("unidade", Map.of()));
		assertTrue(erro.toString().contains("Sigla é obrigatório."), erro.toString());
	}
}
