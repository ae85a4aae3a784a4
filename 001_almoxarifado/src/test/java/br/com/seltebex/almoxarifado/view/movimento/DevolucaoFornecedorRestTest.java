/*
 * Tests returns of stock to a supplier, built on the shared depot, supplier and movement types of
 * the movement base. devolver posts a return out of depot A with the movement type picked by its
 * kind and a unique invoice number. The first test returns part of one entry line and checks the
 * stock and that entry's balance. It then reads the return back as a record, in the list and as a
 * PDF, and deletes it. The second checks the two refusals.
 */
package br.com.seltebex.almoxarifado.view.movimento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class DevolucaoFornecedorRestTest extends MovimentoRestBase {

	private JsonNode devolver(String tipo, List<Map<String, Object>> produtos) {
		// tipos maps a kind such as "DEVOLUCAO_FORNECEDOR" to the movement type made for it in the
		// base class.
		return post("/devolucao-deposito/fornecedor", Map.of("devolucao", Map.of("idTipoMovimentacao", tipos.get(tipo), "data", agora,
				"idDeposito", depositoA, "idFornecedor", fornecedor, "notaFiscal", "NF" + sufixo()), "produtos", produtos));
	}

	/** Returns 2 of an entry of 5 to its supplier, reads it back with its PDF, then deletes it and the stock comes back. */
	@Test
	void devolucaoAoFornecedorBaixaAEntrada() {
		String produto = novoProduto();
		entrar(produto, depositoA, agora, 5, 10.0, "L1", agora + 400 * DIA);
		// The return has to name the entry line it takes from; this is the line just entered for
		// this new product.
		String entradaProduto = entradaProduto(produto, depositoA);

		JsonNode resposta = devolver("DEVOLUCAO_FORNECEDOR", List.of(Map.of("idProduto", produto, "idEntradaProduto", entradaProduto,
				"quantidade", 2, "valorUnitario", 10, "valorTotal", 20)));
		assertTrue(mensagens(resposta).contains("\"sucesso\":true"), mensagens(resposta));
		String id = resposta.path("devolucao").path("id").asText();
		// 5 entered minus 2 returned leaves 3 in the depot, and the same 3 remains available on
		// that entry line.
		assertEquals(3.0, estoque(produto, depositoA));
		assertEquals(3.0, get("/transferencia-esus/quantidade-disponivel-entrada/" + entradaProduto).asDouble());
		assertEquals(2.0, get("/devolucao-deposito/fornecedor/" + id).path("produtos").get(0).path("quantidade").asDouble());
		// Sorted by number descending with one record per page, the first record is the newest
		// return, expected to be this one.
		assertEquals(id, get("/devolucao-deposito/fornecedor?ordenacao=saida.numero desc&numeroPaginaAtual=1&registrosPorPagina=1")
				.path("paginaDevolucoes").path("registros").get(0).path("id").asText());
		byte[] pdf = chamar(HttpMethod.GET, "/devolucao-deposito/fornecedor/devolucao-fornecedor-pdf/" + id, null, byte[].class).getBody();
		// A PDF file begins with the bytes "%PDF", so only its first five bytes are read.
		assertTrue(new String(pdf, 0, 5).startsWith("%PDF"));

		assertTrue(mensagens(delete("/devolucao-deposito/fornecedor/" + id)).contains("\"sucesso\":true"));
		// Deleting the return puts the 2 units back, so the depot is at 5 again.
		assertEquals(5.0, estoque(produto, depositoA));
	}

	@Test
	void devolucaoAoFornecedorPedeProdutoETipoCerto() {
		JsonNode semProduto = devolver("DEVOLUCAO_FORNECEDOR", List.of());
		assertTrue(mensagens(semProduto).contains("É necessário selecionar ao menos um produto."), mensagens(semProduto));
		// The product list is empty here too, yet the message expected is the one about the type.
		JsonNode tipoErrado = devolver("SAIDA", List.of());
		assertTrue(mensagens(tipoErrado).contains("Tipo movimentação não é válido para devolução para fornecedor."), mensagens(tipoErrado));
	}
}
