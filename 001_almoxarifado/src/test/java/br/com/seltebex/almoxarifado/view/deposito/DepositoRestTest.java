/*
 * Tests the depot record and the data hanging off it. That covers a physical main depot with an
 * address, linking and unlinking child depots, and searching and paging the list. It also covers
 * user and role access, stock limits for one depot and for a main depot's children, and the
 * validation messages. Quick virtual depots and products come from the base class helpers, and
 * unico() keeps names and siglas apart between runs.
 */
package br.com.seltebex.almoxarifado.view.deposito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DepositoRestTest extends TesteDepositoBase {

	/**
	 * First page of 10, ordered by name. Callers append extra filters with &, and the stock
	 * listing swaps the ordering to produto.nome.
	 */
	private static final String LISTAGEM = "?numeroPaginaAtual=1&registrosPorPagina=10&ordenacao=nome";

	/**
	 * A physical, active, main depot needs a full address. The fields are copied into a HashMap
	 * because Map.of is immutable and callers remove or replace fields. The city comes from
	 * CIDADE.
	 */
	private static Map<String, Object> depositoFisico(String nome, String sigla) {
		Map<String, Object> deposito = new HashMap<>(Map.of("nome", nome, "sigla", sigla, "virtual", "N", "ativo", "S",
				"principal", "S", "rua", "Rua A", "numero", "10", "bairro", "Centro", "estado", "PR", "cep", "80000000"));
		deposito.put("cidade", CIDADE);
		return deposito;
	}

	@Test
	void cadastraListaAlteraEExcluiDepositoComFilho() throws Exception {
		String sufixo = unico();
		JsonNode principal = post("/deposito", Map.of("deposito", depositoFisico("Central " + sufixo, "P" + sufixo)));
		assertMensagem(principal, "Registro inserido com sucesso.");
		String idPrincipal = texto(principal.path("deposito"), "id");
		String idFilho = deposito("Filho " + sufixo, "F" + sufixo);

		// The child is turned into a virtual depot under the main one through idDepositoPai.
		JsonNode filho = put("/deposito/" + idFilho, Map.of("deposito", Map.of("nome", "Filho alterado " + sufixo,
				"sigla", "F" + sufixo, "virtual", "S", "ativo", "S", "principal", "N", "idDepositoPai", idPrincipal)));
		assertMensagem(filho, "Registro atualizado com sucesso.");
		assertTrue(get("/deposito/listar-cidades/PR").toString().contains("{\"valor\":\"" + CIDADE + "\",\"texto\":\"Curitiba\""));
		assertEquals("Rua A", texto(get("/deposito/" + idPrincipal).path("deposito"), "rua"));

		// Searching by the suffix finds both the main and the child depot, since both names
		// contain it.
		JsonNode lista = get("/deposito" + LISTAGEM + "&busca=" + sufixo);
		assertEquals(2, lista.path("paginaDepositos").path("quantidadeTotal").asInt(), lista.toString());
		JsonNode filhos = get("/deposito/filhos/" + idPrincipal + LISTAGEM);
		assertEquals("Filho alterado " + sufixo, filhos.path("paginaDepositos").path("registros").get(0).path("nome").asText());

		// Sending an empty list of children removes every child link of the main depot.
		put("/deposito/adicionar-remover-filhos/" + idPrincipal, Map.of("depositosFilhos", List.of()));
		assertTrue(get("/deposito/filhos/" + idPrincipal + LISTAGEM).path("paginaDepositos").path("registros").isEmpty());

		assertMensagem(delete("/deposito/" + idFilho), "Registro excluído com sucesso.");
		// Once deleted, reading the depot returns a not-found message instead of data.
		assertMensagem(get("/deposito/" + idFilho), "Depósito não encontrado.");
	}

	@Test
	void usuariosEPapeisComAcessoAoDeposito() {
		String sufixo = unico();
		String idDeposito = deposito("Acesso " + sufixo, "A" + sufixo);
		String idUsuario = "290d7e4e-8339-4944-b161-657a3f72eb93";
		String idPapel = "8d8d1469-d961-414d-84e5-ca4a7e7412c9";

		assertMensagem(post("/deposito/deposito-usuario/" + idDeposito + "/" + idUsuario, null), "sucesso");
		// The access route takes candidate users as valor/texto pairs and returns them in the same
		// order, with selecionado set for those who have access. Maria was just granted access and
		// the admin was not, and the get(0)/get(1) checks depend on that order.
		JsonNode usuarios = post("/deposito/usuario-acesso-deposito/" + idDeposito, Map.of("registros", List.of(
				Map.of("valor", idUsuario, "texto", "Maria"), Map.of("valor", ID_USUARIO, "texto", "Admin"))));
		assertTrue(usuarios.get(0).path("selecionado").asBoolean());
		assertFalse(usuarios.get(1).path("selecionado").asBoolean());

		assertMensagem(post("/deposito/deposito-papel/" + idDeposito + "/" + idPapel, null), "sucesso");
		JsonNode papeis = post("/deposito/papel-acesso-deposito/" + idDeposito,
				Map.of("registros", List.of(Map.of("valor", idPapel, "texto", "Requisitante"))));
		assertTrue(papeis.get(0).path("selecionado").asBoolean());

		// The id in the selection result is the access record's id, and that is what the delete
		// route takes. A second delete of the same id reports it as not found.
		String idDepositoUsuario = texto(usuarios.get(0), "id");
		assertMensagem(delete("/deposito/deposito-usuario/" + idDepositoUsuario), "Registro excluído com sucesso.");
		assertMensagem(delete("/deposito/deposito-usuario/" + idDepositoUsuario), "Acesso do usuário não encontrado.");
		assertMensagem(delete("/deposito/deposito-papel/" + texto(papeis.get(0), "id")), "Registro excluído com sucesso.");
	}

	@Test
	void estoquePorDepositoEPorDepositosFilhos() {
		String sufixo = unico();
		String idPrincipal = deposito("EstPai " + sufixo, "E" + sufixo);
		String idFilho = deposito("EstFilho " + sufixo, "G" + sufixo);
		// The child is linked first, so the per-children stock route has a child to target.
		put("/deposito/adicionar-remover-filhos/" + idPrincipal, Map.of("depositosFilhos", List.of(idFilho)));
		String idProduto = produto("ProdEst" + sufixo);
		// A mutable map, so the same body is reused for insert, update and the children request.
		Map<String, Object> estoque = new HashMap<>(Map.of("idDeposito", idFilho, "idProduto", idProduto,
				"estoqueMinimo", 1, "estoqueMedio", 5, "estoqueMaximo", 10, "percentualSeguranca", 5));

		JsonNode gravado = post("/deposito/estoque-deposito", Map.of("estoque", estoque));
		assertMensagem(gravado, "Registro inserido com sucesso.");
		String idEstoque = texto(gravado.path("estoque"), "id");
		// The update raises the minimum from 1 to 2, which the listing filtered by idFilho then
		// shows.
		estoque.put("estoqueMinimo", 2);
		assertMensagem(put("/deposito/estoque-deposito/" + idEstoque, Map.of("estoque", estoque)), "atualizado");
		JsonNode lista = get("/deposito/estoque-deposito" + LISTAGEM.replace("nome", "produto.nome") + "&idDeposito=" + idFilho);
		assertEquals(2, lista.path("paginaEstoqueDepositos").path("registros").get(0).path("estoqueMinimo").asInt());
		assertMensagem(delete("/deposito/estoque-deposito/" + idEstoque), "Registro excluído com sucesso.");

		// For the children route, the body also lists which child depots get the limits. Reading
		// by main depot and product returns those children, and deleting by both leaves the list
		// empty.
		estoque.put("depositos", List.of(Map.of("idDepositoFilho", idFilho, "nome", "EstFilho")));
		assertMensagem(post("/deposito/estoque-deposito/filhos/" + idPrincipal, Map.of("estoque", estoque)), "sucesso");
		JsonNode porFilhos = get("/deposito/estoque-deposito/" + idPrincipal + "/" + idProduto);
		assertEquals(idFilho, porFilhos.path("estoque").path("depositos").get(0).path("idDepositoFilho").asText());
		assertMensagem(delete("/deposito/estoque-deposito/filhos/" + idPrincipal + "/" + idProduto), "excluído");
		assertTrue(get("/deposito/estoque-deposito/" + idPrincipal + "/" + idProduto).path("estoque").path("depositos").isEmpty());
	}

	@Test
	void regrasDoCadastroDeDeposito() {
		// Blank name and sigla each produce their own message in the same response.
		JsonNode vazio = post("/deposito", Map.of("deposito", Map.of("nome", "", "sigla", "", "virtual", "S", "ativo", "S")));
		assertMensagem(vazio, "Nome é obrigatório.");
		assertMensagem(vazio, "Sigla é obrigatório.");

		// A physical depot with no rua and a cidade id that matches no city gets both messages
		// back together.
		Map<String, Object> semEndereco = depositoFisico("Sem endereco " + unico(), "S" + unico());
		semEndereco.remove("rua");
		semEndereco.put("cidade", "1");
		JsonNode fisico = post("/deposito", Map.of("deposito", semEndereco));
		assertMensagem(fisico, "Rua é obrigatório.");
		assertMensagem(fisico, "Cidade não encontrada.");

		String sufixo = unico();
		String idPai = deposito("Pai " + sufixo, "H" + sufixo);
		String idFilho = deposito("Neto " + sufixo, "N" + sufixo);
		// A name that is already taken is refused even with a new sigla.
		assertMensagem(post("/deposito", Map.of("deposito", Map.of("nome", "Pai " + sufixo, "sigla", "X" + sufixo,
				"virtual", "S", "ativo", "S", "principal", "N"))), "Já existe um depósito com o mesmo nome.");
		put("/deposito/adicionar-remover-filhos/" + idPai, Map.of("depositosFilhos", List.of(idFilho)));
		// idFilho is already a child of idPai, and using it as a parent is refused, so a depot
		// that is itself a child is not accepted as parent.
		JsonNode netoComoPai = post("/deposito", Map.of("deposito", Map.of("nome", "Bisneto " + sufixo, "sigla",
				"B" + sufixo, "virtual", "S", "ativo", "S", "principal", "N", "idDepositoPai", idFilho)));
		assertMensagem(netoComoPai, "Depósito principal não encontrado.");

		// A stock limit without product or safety percentage gets both messages.
		JsonNode estoqueVazio = post("/deposito/estoque-deposito", Map.of("estoque", Map.of("idDeposito", idPai)));
		assertMensagem(estoqueVazio, "Produto é obrigatório.");
		assertMensagem(estoqueVazio, "Percentual de segurança é obrigatório.");
	}
}
