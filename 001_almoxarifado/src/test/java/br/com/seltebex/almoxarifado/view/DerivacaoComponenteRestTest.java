/*
 * Drives the /derivacao-componente endpoints through a full lifecycle against the running server.
 * A missing nome is refused. A parent derivation is then created, followed by a child that points
 * to it through idDereivacaoPai. The child is read back and updated, and the parent's deletion is
 * refused while the child still references it. Every name carries the sufixo() value so the busca
 * filter sees only this run's records.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DerivacaoComponenteRestTest extends CadastroRestBase {

	@Test
	void campoVazioTemMensagemDoControlador() {
		assertMensagem(post("/derivacao-componente", Map.of("derivacao", Map.of("sigla", "COR"))), "Nome é obrigatório.");
	}

	@Test
	void cadastraListaLeAlteraEExclui() {
		String nome = sufixo();
		String listagem = "/derivacao-componente?" + PAGINA + "&ordenacao=derivacao.nome&busca=" + nome;
		assertSucesso(post("/derivacao-componente", Map.of("derivacao", Map.of("sigla", "COR", "nome", "Cor " + nome))));
		// Only the parent exists at this point, so the search returns it alone. Its id becomes
		// idDereivacaoPai for the child posted next.
		String cor = idDe(get(listagem).at("/paginaDerivacoes/registros"), "nome", "Cor");
		assertSucesso(post("/derivacao-componente", Map.of("derivacao", Map.of("sigla", "AZ", "nome", "Azul " + nome, "idDereivacaoPai", cor))));
		JsonNode pagina = get(listagem).get("paginaDerivacoes");
		// Exactly two records carry the suffix. The listing is ordered by derivacao.nome, so 'Azul
		// …' sorts before 'Cor …' and the child is registro 0, which is why its nomePai is checked
		// there.
		assertEquals(2, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		assertEquals("Cor " + nome, pagina.at("/registros/0/nomePai").asText());
		String azul = pagina.at("/registros/0/id").asText();

		assertEquals(cor, get("/derivacao-componente/" + azul).at("/derivacao/idDereivacaoPai").asText());
		assertSucesso(put("/derivacao-componente/" + azul, Map.of("derivacao", Map.of("sigla", "AZC", "nome", "Azul claro " + nome, "idDereivacaoPai", cor))));
		assertEquals("Azul claro " + nome, get("/derivacao-componente/" + azul).at("/derivacao/nome").asText());

		// Order matters here. The parent is refused while the child still references it, and its
		// deletion succeeds only after the child is gone.
		assertMensagem(delete("/derivacao-componente/" + cor), "Derivação/Componente está sendo utilizada no cadastro de derivação/componente. Exclusão não permitida.");
		assertSucesso(delete("/derivacao-componente/" + azul));
		assertSucesso(delete("/derivacao-componente/" + cor));
		assertMensagem(get("/derivacao-componente/" + cor), "Derivação/Componente não encontrada.");
	}
}
