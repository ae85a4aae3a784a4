/*
 * Checks transfers between two fixed depots, A and B, and the returns made against them, reading
 * stock after each REST call. A transfer is created, advanced once to leave the origin and once
 * more to arrive, and then a return moves part of it back. Deletions of a return and of an unsent
 * transfer follow, and a second test edits an unsent transfer.
 */
package br.com.seltebex.almoxarifado.view.movimento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TransferenciaDepositoRestTest extends MovimentoRestBase {

	/** Transfers 3 out of depot A into B (the earliest expiry first), moves it through its guide, returns 1 back; deletes the return and an unsent transfer. */
	@Test
	void transferenciaEDevolucaoMovemOEstoque() {
		String produto = novoProduto();
		// A holds 6 in all: 2 at 10 in L1, which expires first, and 4 at 15 in L2.
		entrar(produto, depositoA, agora, 2, 10.0, "L1", agora + 400 * DIA);
		entrar(produto, depositoA, agora, 4, 15.0, "L2", agora + 500 * DIA);

		Map<String, Object> transferencia = Map.of("transferencia", Map.of("idTipoMovimentacao", tipos.get("TRANSFERENCIA"),
				"data", agora, "idDepositoOrigem", depositoA, "idDepositoDestino", depositoB, "idPessoaResponsavel", pessoa, "idPessoaEntrega", pessoa),
				"produtos", List.of(Map.of("idProduto", produto, "quantidadeMultiplicador", 3, "valorUnitario", 13, "valorTotal", 39)));
		JsonNode resposta = post("/transferencia-deposito", transferencia);
		assertTrue(mensagens(resposta).contains("\"sucesso\":true"), mensagens(resposta));
		JsonNode lista = get("/transferencia-deposito?ordenacao=numero").path("paginaTransferencias").path("registros");
		// Sorted by number ascending, so the last row is taken as the newest transfer.
		String id = lista.get(lista.size() - 1).path("id").asText();

		get("/transferencia-deposito/avancar-status/" + id);
		// The first step takes 3 from A's 6 while B still has none.
		assertEquals(3.0, estoque(produto, depositoA));
		assertEquals(0.0, estoque(produto, depositoB));
		get("/transferencia-deposito/avancar-status/" + id);
		assertEquals(3.0, estoque(produto, depositoB));
		assertTrue(get("/transferencia-deposito/status/" + id).hasNonNull("dataEntrege"));

		JsonNode itens = get("/transferencia-deposito/" + id).path("produtos");
		// The 3 are split by lot: all 2 of L1, which has the earlier expiry, then 1 from L2.
		assertEquals(2.0, itens.get(0).path("quantidade").asDouble());
		assertEquals(1.0, itens.get(1).path("quantidade").asDouble());

		JsonNode devolucao = post("/devolucao-deposito", Map.of("devolucao", Map.of("idTipoMovimentacao", tipos.get("DEVOLUCAO"),
				"idTransferenciaDeposito", id, "data", agora, "idDepositoOrigem", depositoB, "idDepositoDestino", depositoA, "idPessoaResponsavel", pessoa),
				"produtos", List.of(Map.of("idProduto", produto, "quantidadeMultiplicador", 1, "valorUnitario", 13, "valorTotal", 13))));
		assertTrue(mensagens(devolucao).contains("\"sucesso\":true"), mensagens(devolucao));
		// Returning 1 from B to A gives 3 + 1 and 3 - 1.
		assertEquals(4.0, estoque(produto, depositoA));
		assertEquals(2.0, estoque(produto, depositoB));

		String idDevolucao = get("/devolucao-deposito?ordenacao=numero desc&registrosPorPagina=1").at("/paginaDevolucoes/registros/0/id").asText();
		String exclusao = mensagens(delete("/devolucao-deposito/" + idDevolucao));
		assertTrue(exclusao.contains("\"sucesso\":true"), exclusao);
		assertTrue(mensagens(get("/devolucao-deposito/" + idDevolucao)).contains("Devolução não encontrada."));
		// The same body again gives a new transfer that is never advanced.
		post("/transferencia-deposito", transferencia);
		String naoEnviada = get("/transferencia-deposito?ordenacao=numero desc&registrosPorPagina=1").at("/paginaTransferencias/registros/0/id").asText();
		exclusao = mensagens(delete("/transferencia-deposito/" + naoEnviada));
		assertTrue(exclusao.contains("\"sucesso\":true"), exclusao);
		assertTrue(mensagens(get("/transferencia-deposito/" + naoEnviada)).contains("Transferência não encontrada."));
		// A and B are back at 3 each: deleting the return undid its movement, and the unsent
		// transfer left no stock change once deleted.
		assertEquals(3.0, estoque(produto, depositoA));
		assertEquals(3.0, estoque(produto, depositoB));
	}

	/** A transfer not yet sent, read back, edited to another quantity and saved, keeps the new quantity. */
	@Test
	void transferenciaAlteradaGuardaANovaQuantidade() {
		String produto = novoProduto();
		// A new destination with its own name, so the search by that name below finds only this
		// transfer.
		String nomeDestino = "D" + sufixo();
		String destino = deposito(nomeDestino, null);
		entrar(produto, depositoA, agora, 5, 10.0, "L1", agora + 400 * DIA);
		post("/transferencia-deposito", Map.of("transferencia", Map.of("idTipoMovimentacao", tipos.get("TRANSFERENCIA"), "data", agora,
				"idDepositoOrigem", depositoA, "idDepositoDestino", destino, "idPessoaResponsavel", pessoa, "idPessoaEntrega", pessoa),
				"produtos", List.of(Map.of("idProduto", produto, "quantidadeMultiplicador", 2, "valorUnitario", 10, "valorTotal", 20))));
		String id = get("/transferencia-deposito?ordenacao=numero&busca=" + nomeDestino).at("/paginaTransferencias/registros/0/id").asText();

		// The read form is edited in place (4 units at 10 gives a total of 40) and sent back whole
		// with PUT.
		JsonNode formulario = get("/transferencia-deposito/" + id);
		((ObjectNode) formulario.at("/produtos/0")).put("quantidadeMultiplicador", 4).put("valorTotal", 40);
		JsonNode resposta = put("/transferencia-deposito/" + id, formulario);
		assertTrue(mensagens(resposta).contains("\"sucesso\":true"), mensagens(resposta));
		assertEquals(4.0, get("/transferencia-deposito/" + id).at("/produtos/0/quantidade").asDouble());
	}
}
