/*
 * Tests the three message configurations, estoque, validade and cota, which share one endpoint
 * layout under /configuracao-mensagem-<tipo>. For each one, a user and a role are added as
 * receivers. The marking endpoints are then asked which of the given options are selected. The
 * receiver record is deleted twice, and the second delete must report an error.
 * mesesAntesDaValidade checks that a second validade configuration is refused and that an update
 * is read back.
 */
package br.com.seltebex.almoxarifado.view.configuracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfiguracaoMensagemRestTest extends TesteConfiguracaoBase {

	/**
	 * The test relies on these ids already existing in the database for a user and a role.
	 */
	private static final String ID_MARIA = "290d7e4e-8339-4944-b161-657a3f72eb93";
	private static final String ID_PAPEL_REQUISITANTE = "8d8d1469-d961-414d-84e5-ca4a7e7412c9";

	@Test
	void recebedoresDeEstoqueValidadeECota() {
		for (String tipo : List.of("estoque", "validade", "cota")) {
			String raiz = "/configuracao-mensagem-" + tipo;
			// The results of these two posts are not checked. The selection queries below confirm
			// that the receivers were added.
			post(raiz + "/mensagem-" + tipo + "-usuario/" + ID_MARIA, null);
			post(raiz + "/mensagem-" + tipo + "-papel/" + ID_PAPEL_REQUISITANTE, null);
			JsonNode usuarios = post(raiz + "/usuario-recebe-mensagem-" + tipo, Map.of("registros", List.of(
					Map.of("valor", ID_MARIA, "texto", "Maria"), Map.of("valor", ID_USUARIO, "texto", "Admin"))));
			// The posted options come back with a selecionado flag, and Maria, option 0, must be
			// marked.
			assertTrue(usuarios.path(0).path("selecionado").asBoolean(), texto(usuarios));
			JsonNode papeis = post(raiz + "/papel-recebe-mensagem-" + tipo,
					Map.of("registros", List.of(Map.of("valor", ID_PAPEL_REQUISITANTE, "texto", "Requisitante"))));
			assertTrue(papeis.path(0).path("selecionado").asBoolean(), texto(papeis));

			String id = usuarios.path(0).path("id").asText();
			assertTrue(texto(delete(raiz + "/mensagem-" + tipo + "/" + id)).contains("\"sucesso\":true"));
			// Deleting the same id again must answer with erro, because the record is already
			// gone.
			assertTrue(texto(delete(raiz + "/mensagem-" + tipo + "/" + id)).contains("\"erro\":true"));
		}
	}

	@Test
	void mesesAntesDaValidade() {
		// Creates the validade configuration only when none exists, so the POST below meets an
		// existing one and must be refused with 'Já existe'.
		if (get("/configuracao-mensagem-validade").path("configuracao").path("id").isNull()) {
			post("/configuracao-mensagem-validade", Map.of("configuracao", Map.of()));
		}
		JsonNode repetida = post("/configuracao-mensagem-validade", Map.of("configuracao", Map.of("mesesAntesValidade", 2)));
		assertTrue(texto(repetida).contains("Já existe"), texto(repetida));
		put("/configuracao-mensagem-validade", Map.of("configuracao", Map.of("mesesAntesValidade", 3)));
		assertEquals(3, get("/configuracao-mensagem-validade").path("configuracao").path("mesesAntesValidade").asInt());
	}
}
