/*
 * Tests /unidade. An unauthenticated GET through the raw rest client is answered with 401, and an
 * empty body is refused. Two units whose sigla carries this run's suffix go through listing with
 * paging, read, update, delete and log checks. A repeated sigla is refused.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class UnidadeRestTest extends CadastroRestBase {

	@Test
	void semTokenPedeLogin() {
		// Calls rest directly instead of the get helper and expects 401, with a login message in
		// the body.
		ResponseEntity<String> resposta = rest.getForEntity("/unidade", String.class);
		assertEquals(HttpStatus.UNAUTHORIZED, resposta.getStatusCode());
		assertTrue(resposta.getBody().contains("necessário estar logado"), resposta.getBody());
	}

	@Test
	void campoVazioTemMensagemDoControlador() {
		JsonNode erro = post("/unidade", Map.of("unidade", Map.of()));
		// Checked with contains on the whole JSON rather than with assertMensagem.
		assertTrue(erro.toString().contains("Sigla é obrigatório."), erro.toString());
	}

	@Test
	void cadastraListaLeAlteraEExclui() throws Exception {
		configurarEstado();
		JsonNode medidas = get("/unidade/opcoes-unidade-tce");
		// At least two measure options are needed: the first for creation and the second for the
		// update.
		assertTrue(medidas.size() > 1, medidas.toString());
		String medida = medidas.get(0).get("valor").asText();
		String sigla = sufixo();
		assertSucesso(post("/unidade", Map.of("unidade", Map.of("sigla", sigla, "nome", "Caixa " + sigla, "unidadeMedida", medida))));
		assertSucesso(post("/unidade", Map.of("unidade", Map.of("sigla", sigla + "P", "nome", "Pacote " + sigla, "unidadeMedida", medida))));

		JsonNode pagina = get("/unidade?" + PAGINA + "&ordenacao=unidade.sigla&busca=" + sigla).get("paginaUnidades");
		assertEquals(2, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		assertEquals(sigla, pagina.at("/registros/0/sigla").asText());
		// Page 2, with one record per page, must hold exactly the second of the two units.
		assertEquals(1, get("/unidade?numeroPaginaAtual=2&registrosPorPagina=1&ordenacao=unidade.sigla&busca=" + sigla).at("/paginaUnidades/registros").size());
		String id = pagina.at("/registros/0/id").asText();

		assertEquals("Caixa " + sigla, get("/unidade/" + id).at("/unidade/nome").asText());
		assertSucesso(put("/unidade/" + id, Map.of("unidade", Map.of("sigla", sigla, "nome", "Caixa grande", "unidadeMedida", medidas.get(1).get("valor").asText()))));
		assertEquals("Caixa grande", get("/unidade/" + id).at("/unidade/nome").asText());
		// One log row is expected with third argument 1 after the update, and with 2 after the
		// delete.
		assertEquals(1, linhasLog("UNIDADE", id, 1));

		assertSucesso(delete("/unidade/" + id));
		assertMensagem(get("/unidade/" + id), "Unidade não encontrada.");
		assertEquals(1, linhasLog("UNIDADE", id, 2));
		// After the delete, the product's unit lookup still finds one match for this sigla: the
		// remaining unit, whose sigla is the suffix plus 'P'.
		assertEquals(1, get("/produto/listar-unidades-paginada?" + PAGINA + "&nome=" + sigla).get("quantidadeTotal").asInt());
	}

	@Test
	void siglaRepetidaERecusada() {
		String sigla = sufixo();
		assertSucesso(post("/unidade", Map.of("unidade", Map.of("sigla", sigla, "nome", "Unidade " + sigla))));
		assertMensagem(post("/unidade", Map.of("unidade", Map.of("sigla", sigla, "nome", "Outra"))), "Já existe uma unidade com a mesma sigla.");
	}
}
