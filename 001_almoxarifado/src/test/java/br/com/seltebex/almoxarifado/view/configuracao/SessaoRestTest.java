/*
 * Checks session-level routes: switching the chat status, looking up help documentation, the
 * start-page permission check, the version string, and the system, client, user and role lists
 * used at login. The tests rely on data the environment already has, such as client ID_CLIENTE,
 * one user matching "Maria" and at least two roles.
 */
package br.com.seltebex.almoxarifado.view.configuracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SessaoRestTest extends TesteConfiguracaoBase {

	@Test
	void chatConfiguradoEStatusAlterado() {
		// A null body means no chat is set up yet, so one is configured first. The status is set
		// back to ATIVO at the end, so a rerun starts from the same state.
		if (get("/chat") == null) {
			post("/chat/configurar-chat", Map.of("chat", Map.of("status", "ATIVO")));
		}
		assertTrue(texto(put("/chat/alterar-status", Map.of("chat", Map.of("status", "NAOPERTURBE")))).contains("atualizado"));
		assertEquals("NAOPERTURBE", get("/chat").path("status").asText());
		put("/chat/alterar-status", Map.of("chat", Map.of("status", "ATIVO")));
		assertEquals("ATIVO", get("/chat").path("status").asText());
	}

	@Test
	void documentacaoDasAtualizacoes() {
		JsonNode ajuda = get("/documentacao/24bb7b9d-1cf0-b2ae-a7bb-875b1dad86d0");
		assertEquals("Classificação de produto - Listagem", ajuda.path("titulo").asText());
		// An id with no document yields a null titulo rather than an error.
		assertTrue(get("/documentacao/00000000-0000-0000-0000-000000000000").path("titulo").isNull());
	}

	@Test
	void inicioPodeVer() {
		assertTrue(get("/inicio/AlmoxarifadoUnidadeRest").asBoolean());
	}

	@Test
	void versaoERotasDoLogin() {
		assertEquals("0.0", rest.getForObject("/versao", String.class));
		assertTrue(texto(get("/listarSistemas")).contains("ALMOXARIFADO"));
		assertTrue(texto(get("/listarClientesPorSistema")).contains(ID_CLIENTE));
		JsonNode usuarios = get("/usuarios/usuario-sistema/" + ID_CLIENTE + "/1/10/Maria");
		assertEquals(1, usuarios.path("quantidadeTotal").asInt(), texto(usuarios));
		JsonNode papeis = get("/papeis/papeis-sistema/" + ID_CLIENTE + "/1/10");
		// Asserts at least two roles rather than an exact count, so extra roles do not break the
		// test.
		assertTrue(papeis.path("quantidadeTotal").asInt() >= 2, texto(papeis));
	}
}
