/*
 * Exercises the cost-centre REST resources. These cover creating, listing and reading centres,
 * linking a local under a group or under a main centre, blocking deletions, the audit log and
 * activation. A second test covers the links between centres and users or roles. Each test creates
 * its own centres with a random suffix, so searches see only this test's rows.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CentroCustoRestTest extends CadastroRestBase {

	/** Second user and second role of the first client in the sign-in stand-in's conta.json. */
	private static final String ID_OUTRO_USUARIO = "290d7e4e-8339-4944-b161-657a3f72eb93";
	private static final String ID_PAPEL = "8d8d1469-d961-414d-84e5-ca4a7e7412c9";

	@Test
	void cadastraListaLeAlteraEExclui() throws Exception {
		// Both locals start with this name, so a search by it returns all three centres.
		String nome = "Saude " + sufixo();
		String grupo = criarCentroCusto(nome, "GRUPO");
		String posto = criarCentroCusto(nome + " posto central", "LOCAL");
		String outro = criarCentroCusto(nome + " posto norte", "LOCAL");

		JsonNode pagina = get("/centro-custo?" + PAGINA + "&ordenacao=centro.nome&busca=" + nome).get("paginaCentros");
		assertEquals(3, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		// Ordered by name, the bare group name sorts before its longer variants.
		assertEquals(grupo, pagina.at("/registros/0/id").asText());
		assertEquals(nome + " posto central", get("/centro-custo/" + posto).at("/centro/nome").asText());

		// idDe fails the test if the local is not offered as a possible child of the group.
		idDe(get("/centro-custo/possiveis-filhos?" + PAGINA + "&ordenacao=nome&tipo=LOCAL&busca=" + nome + "&idCentroCustoPai=" + grupo).at("/paginaCentros/registros"), "id", posto);
		assertSucesso(post("/centro-custo/" + grupo + "/" + posto, null));
		assertEquals(posto, get("/centro-custo/filhos?" + PAGINA + "&ordenacao=nome&tipo=LOCAL&idCentroCustoPai=" + grupo).at("/paginaCentros/registros/0/id").asText());
		// A group with a child cannot be deleted; the link is removed next.
		assertMensagem(delete("/centro-custo/" + grupo), "Centro de custo tem Subgrupo/Local vinculados. Exclusão não permitida.");
		assertSucesso(delete("/centro-custo/" + grupo + "/" + posto));

		// Links the other local to the central post as its main centre.
		assertSucesso(put("/centro-custo/" + outro, Map.of("centro", Map.of("nome", nome + " posto norte", "tipo", "LOCAL", "ativo", "S", "idCentroCustoPrincipal", posto))));
		assertEquals(outro, get("/centro-custo/vinculados/" + posto + "?" + PAGINA + "&ordenacao=centro.nome").at("/paginaCentros/registros/0/id").asText());
		// The post cannot be deleted while the other local points at it.
		assertMensagem(delete("/centro-custo/" + posto), "Centro de custo atual possui centro(s) de custo vinculado(s).");
		idDe(get("/centro-custo/listar-centros-custo-principais-paginado?" + PAGINA + "&nome=" + nome).get("registros"), "valor", posto);
		// Exactly one update row (action 1) for the PUT above.
		assertEquals(1, linhasLog("CENTROCUSTO", outro, 1));
		// The last path segment is the new value of ativo.
		assertSucesso(put("/centro-custo/ativar/" + outro + "/N", null));
		assertEquals("N", get("/centro-custo/" + outro).at("/centro/ativo").asText());
		assertSucesso(delete("/centro-custo/" + outro));
		assertMensagem(get("/centro-custo/" + outro), "Centro de custo não encontrado.");
	}

	@Test
	void usuariosEPapeisDoCentro() {
		String centro = criarCentroCusto("Acesso " + sufixo(), "LOCAL");
		assertSucesso(post("/centro-custo/centro-custo-usuario/" + centro + "/" + ID_OUTRO_USUARIO, null));
		// The service marks which of the posted options are already linked to the centre: only the
		// other user is. The id at /0/id is the link's own id, which the delete uses.
		JsonNode usuarios = post("/centro-custo/usuario-acesso-centro-custo/" + centro,
				Map.of("registros", List.of(Map.of("valor", ID_OUTRO_USUARIO, "texto", "Maria"), Map.of("valor", ID_USUARIO, "texto", "Admin"))));
		assertTrue(usuarios.at("/0/selecionado").asBoolean() && !usuarios.at("/1/selecionado").asBoolean(), usuarios.toString());
		// A centre with a linked user cannot be deleted.
		assertMensagem(delete("/centro-custo/" + centro), "Centro de custo tem usuários vinculados. Exclusão não permitida.");
		assertSucesso(delete("/centro-custo/centro-custo-usuario/" + usuarios.at("/0/id").asText()));

		assertSucesso(post("/centro-custo/centro-custo-papel/" + centro + "/" + ID_PAPEL, null));
		JsonNode papeis = post("/centro-custo/papel-acesso-centro-custo/" + centro, Map.of("registros", List.of(Map.of("valor", ID_PAPEL, "texto", "Requisitante"))));
		assertTrue(papeis.at("/0/selecionado").asBoolean(), papeis.toString());
		assertSucesso(delete("/centro-custo/centro-custo-papel/" + papeis.at("/0/id").asText()));
		// An empty centre is rejected on its missing name.
		assertMensagem(post("/centro-custo", Map.of("centro", Map.of())), "Nome é obrigatório.");
	}
}
