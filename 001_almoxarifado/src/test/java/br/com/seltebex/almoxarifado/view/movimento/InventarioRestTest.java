/*
 * Tests stock counts against the shared depot and movement types of the movement base. Each test
 * makes a fresh product with stock 4, opens a count for it in depot A and finds the count by its
 * unique description. The count form is read back as JSON, its counted balance edited in place,
 * and sent back as the request body. Closing with movements sets the stock to the counted figure,
 * while a counted figure the database refuses leaves the stock as it was.
 */
package br.com.seltebex.almoxarifado.view.movimento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class InventarioRestTest extends MovimentoRestBase {

	/** Counting one less than the stock and closing with movements issues the difference out of the lot in stock. */
	@Test
	void contagemFechadaAjustaOEstoque() {
		String produto = novoProduto();
		entrar(produto, depositoA, agora, 4, 10.0, "L1", agora + 400 * DIA);
		String descricao = "Inventario " + sufixo();
		post("/inventario", Map.of("inventario", Map.of("dataAberto", agora, "descricao", descricao, "idDeposito", depositoA),
				"produtos", List.of(Map.of("idProduto", produto, "idDeposito", depositoA))));
		JsonNode lista = get("/inventario?ordenacao=numero&busca=" + descricao).path("paginaInventarios").path("registros");
		// Sorted by number, the last record is the highest number, the count just opened.
		String id = lista.get(lista.size() - 1).path("id").asText();

		// While the product is being counted, a new entry of it is refused.
		assertTrue(mensagens(entrar(produto, depositoA, agora, 1, 10.0, null, null)).contains("está sendo inventariado"));

		ObjectNode formulario = (ObjectNode) get("/inventario/" + id);
		// The recorded balance is the 4 entered above.
		assertEquals(4.0, formulario.path("produtos").get(0).path("saldoLancado").asDouble());
		((ObjectNode) formulario.path("produtos").get(0)).put("saldoVerificado", 3);
		formulario.put("gerarMovimento", true);
		// Only this route closes the count; it issues 4 minus 3 = 1 unit out of lot L1.
		JsonNode resposta = put("/inventario/finalizar/" + id, formulario);
		assertTrue(mensagens(resposta).contains("\"sucesso\":true"), mensagens(resposta));

		assertEquals(3.0, estoque(produto, depositoA));
		// Closing sets the close date, so the count is no longer open.
		assertTrue(get("/inventario/" + id).path("inventario").hasNonNull("dataFechado"));
	}

	/** A count the database refuses saves nothing: the stock keeps its 4 and no movement is made. */
	@Test
	void contagemRecusadaNaoGeraMovimento() {
		String produto = novoProduto();
		entrar(produto, depositoA, agora, 4, 10.0, null, null);
		String descricao = "Inventario " + sufixo();
		post("/inventario", Map.of("inventario", Map.of("dataAberto", agora, "descricao", descricao, "idDeposito", depositoA),
				"produtos", List.of(Map.of("idProduto", produto, "idDeposito", depositoA))));
		JsonNode lista = get("/inventario?ordenacao=numero&busca=" + descricao).path("paginaInventarios").path("registros");
		String id = lista.get(lista.size() - 1).path("id").asText();
		ObjectNode formulario = (ObjectNode) get("/inventario/" + id);
		((ObjectNode) formulario.path("produtos").get(0)).put("saldoVerificado", 10_000_000_000L);
		formulario.put("gerarMovimento", true);
		// Sent to the plain save route, not to the closing one.
		JsonNode resposta = put("/inventario/" + id, formulario);
		assertTrue(mensagens(resposta).contains("\"erro\":true"), mensagens(resposta));
		assertEquals(4.0, estoque(produto, depositoA));
	}
}
