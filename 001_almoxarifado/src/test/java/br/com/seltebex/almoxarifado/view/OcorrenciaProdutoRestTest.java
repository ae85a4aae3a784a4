/*
 * Checks /ocorrencia-produto. An empty descricao is refused with the controller's message. Two
 * occurrences named with this run's suffix are listed; one of them is read, renamed and deleted,
 * after which reading it reports not found.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class OcorrenciaProdutoRestTest extends CadastroRestBase {

	@Test
	void campoVazioTemMensagemDoControlador() {
		assertMensagem(post("/ocorrencia-produto", Map.of("ocorrencia", Map.of())), "Descrição é obrigatório.");
	}

	@Test
	void cadastraListaLeAlteraEExclui() {
		String nome = sufixo();
		assertSucesso(post("/ocorrencia-produto", Map.of("ocorrencia", Map.of("descricao", "Avaria " + nome))));
		assertSucesso(post("/ocorrencia-produto", Map.of("ocorrencia", Map.of("descricao", "Vencido " + nome))));
		// The busca filter with the suffix limits the page to the two records just posted, so the
		// total must be exactly 2.
		JsonNode pagina = get("/ocorrencia-produto?" + PAGINA + "&ordenacao=ocorrencia.descricao&busca=" + nome).get("paginaOcorrencias");
		assertEquals(2, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		String id = idDe(pagina.get("registros"), "descricao", "Avaria");

		assertEquals("Avaria " + nome, get("/ocorrencia-produto/" + id).at("/ocorrencia/descricao").asText());
		assertSucesso(put("/ocorrencia-produto/" + id, Map.of("ocorrencia", Map.of("descricao", "Avaria grave " + nome))));
		assertEquals("Avaria grave " + nome, get("/ocorrencia-produto/" + id).at("/ocorrencia/descricao").asText());

		assertSucesso(delete("/ocorrencia-produto/" + id));
		assertMensagem(get("/ocorrencia-produto/" + id), "Ocorrência de produto não encontrada.");
	}
}
