/*
 * Exercises the product classification REST resources. These cover a group and subgroup tree,
 * listing, reading, updating with an audit row, and deleting, refused while the group has
 * children. A second test covers the validation rules: missing type, missing parent, and a parent
 * from another category.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ClassificacaoRestTest extends CadastroRestBase {

	@Test
	void cadastraArvoreListaLeAlteraEExclui() throws Exception {
		// Random suffix keeps names unique, so the search returns only this test's three rows.
		String nome = "Material " + sufixo();
		String grupo = criarClassificacao("GRUPO", nome, "OUTROS", null);
		String outroGrupo = criarClassificacao("GRUPO", nome + " B", "OUTROS", null);
		String subgrupo = criarClassificacao("SUBGRUPO", "Papel " + nome, "OUTROS", grupo);

		JsonNode pagina = get("/classificacao?" + PAGINA + "&ordenacao=classificacao.nome&busca=" + nome).get("paginaClasificacoes");
		// Search by name matches both groups and the subgroup, whose name contains it.
		assertEquals(3, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		assertEquals(nome, pagina.at("/registros/0/nome").asText());
		// The subgroup is listed among the group's children for product registration.
		assertEquals(subgrupo, idDe(get("/produto/listar-classificacao-produto-paginado/" + grupo + "?" + PAGINA).get("registros"), "texto", "Papel"));
		idDe(get("/classificacao/listar-pais-paginado/GRUPO/OUTROS?" + PAGINA + "&nome=" + nome).get("registros"), "texto", nome);

		JsonNode lida = get("/classificacao/" + subgrupo).get("classificacao");
		assertEquals(grupo, lida.get("idClassificacaoPai").asText());
		// The update sends the code as read, changes the name and sets the replacement time to 12.
		assertSucesso(put("/classificacao/" + subgrupo, Map.of("classificacao", Map.of("tipo", "SUBGRUPO", "codigo", lida.get("codigo").asInt(),
				"nome", "Papelaria " + nome, "tempoReposicao", 12, "tempoHistorico", 90, "categoria", "OUTROS", "idClassificacaoPai", grupo))));
		assertEquals(12, get("/classificacao/" + subgrupo).at("/classificacao/tempoReposicao").asInt());
		// One update row (action 1) for the PUT above.
		assertEquals(1, linhasLog("CLASSIFICACAOPRODUTO", subgrupo, 1));

		// The group still has the subgroup, so its deletion is refused. The childless second group
		// is deleted instead.
		assertMensagem(delete("/classificacao/" + grupo), "Classificação de produto está sendo utilizada no cadastro de classificação de produto. Exclusão não permitida.");
		assertSucesso(delete("/classificacao/" + outroGrupo));
		assertMensagem(get("/classificacao/" + outroGrupo), "Classificação de produto não encontrada.");
	}

	@Test
	void regrasDaClassificacao() {
		assertMensagem(post("/classificacao", Map.of("classificacao", Map.of())), "Tipo da classificação de produto é obrigatório.");
		Map<String, Object> semPai = Map.of("tipo", "SUBGRUPO", "nome", "Sem pai", "tempoReposicao", 1, "tempoHistorico", 1, "categoria", "OUTROS");
		// A subgroup needs a parent.
		assertMensagem(post("/classificacao", Map.of("classificacao", semPai)), "Classificação pai é obrigatório.");
		String grupo = criarClassificacao("GRUPO", "Remedios " + sufixo(), "MEDICAMENTOS", null);
		Map<String, Object> outraCategoria = Map.of("tipo", "SUBGRUPO", "nome", "Outra", "tempoReposicao", 1, "tempoHistorico", 1, "categoria", "OUTROS", "idClassificacaoPai", grupo);
		// Parent in MEDICAMENTOS and child in OUTROS are refused.
		assertMensagem(post("/classificacao", Map.of("classificacao", outraCategoria)), "Classificação pai não pertence a mesma categoria.");
		// The answer is the bare JSON boolean true, so its text is compared.
		assertEquals("true", get("/produto/eh-medicamento/" + grupo).toString());
	}
}
