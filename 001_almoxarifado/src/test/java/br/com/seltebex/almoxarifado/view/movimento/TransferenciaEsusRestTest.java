/*
 * Checks that a transfer to ESUS takes its quantity out of the depot and out of the exact entry
 * line it names.
 */
package br.com.seltebex.almoxarifado.view.movimento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TransferenciaEsusRestTest extends MovimentoRestBase {

	/**
	 * 3 enter depot A in one line; sending 1 against that line leaves 2, both in the depot's stock
	 * and as what the line still has available.
	 */
	@Test
	void transferenciaParaEsusBaixaAEntradaEscolhida() {
		String produto = novoProduto();
		entrar(produto, depositoA, agora, 3, 10.0, "L1", agora + 400 * DIA);
		String entradaProduto = entradaProduto(produto, depositoA);

		JsonNode resposta = post("/transferencia-esus", Map.of("transferencia", Map.of("idTipoMovimentacao", tipos.get("TRANSFERENCIA_ESUS"),
				"data", agora, "idDeposito", depositoA, "idFornecedor", fornecedor, "idPessoaServidor", pessoa, "notaFiscal", "NF", "empenho", 1),
				"produtos", List.of(Map.of("idProduto", produto, "quantidade", 1, "valorUnitario", 10, "valorTotal", 10, "idEntradaProduto", entradaProduto))));
		assertTrue(mensagens(resposta).contains("\"sucesso\":true"), mensagens(resposta));
		assertEquals(2.0, estoque(produto, depositoA));
		assertEquals(2.0, get("/transferencia-esus/quantidade-disponivel-entrada/" + entradaProduto).asDouble());
	}
}
