/*
 * Exercises two configuration flows end to end over REST. The first saves the prontuario database
 * link, which is refused until the given credentials actually connect, and whose password never
 * comes back on read. The second closes a month, which blocks stock entries dated inside it until
 * that same month is reopened. Both tests share the client settings that the base class puts in
 * place before each test.
 */
package br.com.seltebex.almoxarifado.view.configuracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class IntegracaoProntuarioFechamentoRestTest extends TesteConfiguracaoBase {

	private static final String URL_PRONTUARIO = "jdbc:postgresql://localhost:5432/prontuario";

	@Test
	void gravarTestaAConexaoComOProntuario() {
		// The first save uses a wrong password, so it must fail with the connection error before
		// the right one is stored. The test therefore needs a reachable PostgreSQL at
		// URL_PRONTUARIO that accepts the second pair of credentials.
		JsonNode recusada = post("/configuracao-integracao-prontuario",
				Map.of("configuracao", Map.of("urlBancoDados", URL_PRONTUARIO, "usuario", "almoxarifado", "senha", "errada")));
		assertTrue(texto(recusada).contains("Não foi possível conectar ao banco"), texto(recusada));
		JsonNode gravada = post("/configuracao-integracao-prontuario",
				Map.of("configuracao", Map.of("urlBancoDados", URL_PRONTUARIO, "usuario", "almoxarifado", "senha", "almoxarifado")));
		assertTrue(texto(gravada).contains("\"sucesso\":true"), texto(gravada));
		JsonNode lida = get("/configuracao-integracao-prontuario").path("configuracao");
		assertEquals(URL_PRONTUARIO, lida.path("urlBancoDados").asText());
		// The saved URL is read back unchanged, but the senha field comes back as JSON null.
		assertTrue(lida.path("senha").isNull());
	}

	@Test
	void periodoFechadoRecusaMovimentoAteReabrir() {
		Map<String, Object> periodo = Map.of("fechamento", Map.of("mes", "MARCO", "ano", 2001));
		Map<String, Object> entrada = Map.of("entrada", Map.of("data", "2001-03-10T10:00:00"));
		String recusa = "O período já está fechado";
		// An empty fechamento object is refused, naming the missing month.
		JsonNode erro = post("/fechamento/fechamento", Map.of("fechamento", Map.of()));
		assertTrue(texto(erro).contains("Mês é obrigatório."), texto(erro));

		// Closing March 2001 puts the entry dated 2001-03-10 inside a closed period. After
		// reopening, only the absence of the refusal text is checked, so the entry may still fail
		// for other reasons.
		post("/fechamento/fechamento", periodo);
		assertTrue(texto(post("/movimento-entrada", entrada)).contains(recusa));
		post("/fechamento/reabertura", periodo);
		assertFalse(texto(post("/movimento-entrada", entrada)).contains(recusa));
	}
}
