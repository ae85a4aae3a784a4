/*
 * Exercises /objeto-despesa, whose records pair a category with a type and are refused when that
 * pair already exists. The pairs come from fixed option lists shared with the rest of the
 * database. The lifecycle test therefore first looks for a category with at least three types not
 * yet used, creates two of those pairs and checks the duplicate refusal. It then identifies its
 * own records by comparing the product lookup against a snapshot taken before it started. The
 * second test checks that a type is required and that the type must fit the category.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ObjetoDespesaRestTest extends CadastroRestBase {

	@Test
	void cadastraListaLeAlteraEExclui() throws Exception {
		// Snapshot of the existing records, kept as one JSON string. The checks below call
		// contains on it to tell pre-existing pairs and ids from the ones this test creates.
		String usados = get("/produto/listar-objeto-despesa").toString();
		String categoria = null;
		List<String> livres = new ArrayList<>();
		for (JsonNode opcaoCategoria : get("/objeto-despesa/opcoes-categoria")) {
			for (JsonNode tipo : get("/objeto-despesa/opcoes-tipo/" + opcaoCategoria.get("valor").asText())) {
				// A pair counts as used when the text 'categoria X tipo' appears in the snapshot.
				// For example, a category text A and a type text B are searched as 'A X B'.
				if (!usados.contains(opcaoCategoria.get("texto").asText() + " X " + tipo.get("texto").asText())) {
					livres.add(tipo.get("valor").asText());
				}
			}
			// Three free types are needed: two to create and a third to send in the update. A
			// category with fewer free types is dropped by clearing the list before the next one
			// is tried.
			if (livres.size() >= 3) {
				categoria = opcaoCategoria.get("valor").asText();
				break;
			}
			livres.clear();
		}
		assertSucesso(post("/objeto-despesa", Map.of("objeto", Map.of("idCategoria", categoria, "idTipo", livres.get(0)))));
		assertSucesso(post("/objeto-despesa", Map.of("objeto", Map.of("idCategoria", categoria, "idTipo", livres.get(1)))));
		assertMensagem(post("/objeto-despesa", Map.of("objeto", Map.of("idCategoria", categoria, "idTipo", livres.get(1)))),
				"Já existe um objeto de despesa com a mesma categoria e tipo.");

		JsonNode pagina = get("/objeto-despesa?numeroPaginaAtual=1&registrosPorPagina=100&ordenacao=tipo.descricaoTipoObjetoDespesa").get("paginaObjetos");
		List<String> ids = new ArrayList<>();
		// New records are the lookup entries whose valor is absent from the snapshot. Exactly two
		// are expected, namely the pairs created above.
		for (JsonNode objeto : get("/produto/listar-objeto-despesa")) {
			if (!usados.contains(objeto.get("valor").asText())) {
				ids.add(objeto.get("valor").asText());
			}
		}
		assertEquals(2, ids.size(), pagina.toString());
		String id = ids.get(0);
		idDe(pagina.get("registros"), "id", id);

		JsonNode lido = get("/objeto-despesa/" + id).get("objeto");
		assertEquals(categoria, lido.get("idCategoria").asText());
		// category and type are set only on a new record: an update keeps them
		assertSucesso(put("/objeto-despesa/" + id, Map.of("objeto", Map.of("idCategoria", categoria, "idTipo", livres.get(2)))));
		assertEquals(lido.get("idTipo"), get("/objeto-despesa/" + id).at("/objeto/idTipo"));
		assertEquals(1, linhasLog("TCE_OBJETODESPESA", id, 1));
		for (String cada : ids) {
			assertSucesso(delete("/objeto-despesa/" + cada));
		}
		assertMensagem(get("/objeto-despesa/" + id), "Objeto de despesa não encontrado.");
	}

	@Test
	void regrasDoObjetoDespesa() {
		String categoria = get("/objeto-despesa/opcoes-categoria").get(0).get("valor").asText();
		assertMensagem(post("/objeto-despesa", Map.of("objeto", Map.of("idCategoria", categoria))), "Tipo é obrigatório.");
		assertMensagem(post("/objeto-despesa", Map.of("objeto", Map.of("idCategoria", categoria, "idTipo", categoria))), "Tipo não é compativel com a categoria.");
	}
}
