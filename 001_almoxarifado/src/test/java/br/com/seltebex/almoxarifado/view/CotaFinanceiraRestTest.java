/*
 * Exercises the financial quota REST resources, using one centre quota and one product quota for
 * the same month and year. It covers the pickers, filtering the listing by type, reading and
 * updating the monthly value with an audit row, blocking a product's deletion while it has a
 * quota, and deleting. A second test checks the required target and the rule of one quota per
 * target, month and year.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class CotaFinanceiraRestTest extends CadastroRestBase {

	@Test
	void cadastraListaLeAlteraEExclui() throws Exception {
		String nome = "Cota " + sufixo();
		String centro = criarCentroCusto(nome, "LOCAL");
		String produto = criarProduto(nome);
		// Both pickers must offer the new centre and product, or idDe fails.
		idDe(get("/cota-financeira/listar-centros-custo-paginado?" + PAGINA + "&nome=" + nome).get("registros"), "valor", centro);
		idDe(get("/cota-financeira/listar-produtos-paginados?" + PAGINA + "&nome=" + nome).get("registros"), "valor", produto);
		assertSucesso(post("/cota-financeira", Map.of("cota", Map.of("idCentroCusto", centro, "mes", 0, "ano", 2026, "valor", 1000))));
		assertSucesso(post("/cota-financeira", Map.of("cota", Map.of("idProduto", produto, "mes", 0, "ano", 2026, "valor", 250))));

		// Filtered to centre quotas, so only one row is returned, though the product quota shares
		// the name.
		JsonNode pagina = get("/cota-financeira?" + PAGINA + "&ordenacao=nome&mes=0&ano=2026&tipo=CENTRO_CUSTO&busca=" + nome).get("paginaCotas");
		assertEquals(1, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		// The listing id plus month and year reads the monthly quota. That record's own id is what
		// the update, the log and the delete use.
		JsonNode cota = get("/cota-financeira/" + pagina.at("/registros/0/id").asText() + "/0/2026").get("cota");
		assertEquals(1000, cota.get("valor").asInt());
		String mensal = cota.get("id").asText();
		assertSucesso(put("/cota-financeira/" + mensal, Map.of("cota", Map.of("id", mensal, "idCentroCusto", centro, "mes", 0, "ano", 2026, "valor", 1500))));
		// Reading again shows the new value, 1500 instead of 1000.
		assertEquals(1500, get("/cota-financeira/" + pagina.at("/registros/0/id").asText() + "/0/2026").at("/cota/valor").asInt());
		assertEquals(1, linhasLog("COTAFINANCEIRAMENSAL", mensal, 1));

		String cotaProduto = get("/cota-financeira?" + PAGINA + "&ordenacao=nome&mes=0&ano=2026&tipo=PRODUTO&busca=" + nome).at("/paginaCotas/registros/0/id").asText();
		// Without a type filter, the first row is the product quota.
		assertEquals(cotaProduto, get("/cota-financeira?" + PAGINA + "&ordenacao=nome&mes=0&ano=2026&busca=" + nome).at("/paginaCotas/registros/0/id").asText());
		// A product with a quota cannot be deleted.
		assertMensagem(delete("/produto/" + produto), "Produto está vinculado a uma cota financeira. Exclusão não permitida.");
		assertSucesso(delete("/cota-financeira/" + get("/cota-financeira/" + cotaProduto + "/0/2026").at("/cota/id").asText()));
		assertMensagem(get("/cota-financeira/" + cotaProduto + "/0/2026"), "Cota financeira não encontrada.");
	}

	@Test
	void regrasDaCota() {
		String centro = criarCentroCusto("Cota " + sufixo(), "LOCAL");
		// A quota with neither a centre nor a product is rejected.
		assertMensagem(post("/cota-financeira", Map.of("cota", Map.of("mes", 12, "ano", 2026, "valor", 0))), "Centro de custo/Produto é obrigatório.");
		assertSucesso(post("/cota-financeira", Map.of("cota", Map.of("idCentroCusto", centro, "mes", 5, "ano", 2026, "valor", 10))));
		// The same centre, month 5 and year 2026 a second time is refused, even with a different
		// value.
		assertMensagem(post("/cota-financeira", Map.of("cota", Map.of("idCentroCusto", centro, "mes", 5, "ano", 2026, "valor", 20))),
				"Já existe uma cota financeira para o mesmo mês e ano para esse produto/centro de custo.");
	}
}
