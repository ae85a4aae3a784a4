/*
 * Runs automatic transfers from a parent depot to its children end to end through REST calls.
 * transferir builds a new parent, a product stocked there in two lots and one child per given
 * ceiling. It then requests the transfer and leaves the parent, product and children in instance
 * fields for the test to read. Each avancar moves the transfer one step: the first takes the stock
 * out of the parent, the second puts it into the children.
 */
package br.com.seltebex.almoxarifado.view.movimento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class TransferenciaAutomaticaRestTest extends MovimentoRestBase {

	/**
	 * Overwritten by each transferir call, so after a second call they name the newest parent and
	 * product.
	 */
	private String pai, produto;
	/**
	 * Never cleared by transferir, so children of successive calls accumulate here; each child's
	 * name carries its position, so the first is F0.
	 */
	private final List<String> filhos = new ArrayList<>();

	/** A parent depot with the given stock of a new product and one child per stock ceiling; returns the automatic transfer's answer. */
	private JsonNode transferir(int estoquePai, int... maximos) {
		String s = sufixo();
		pai = deposito("P" + s, null);
		produto = novoProduto();
		// The larger half goes to L1 at 10, which expires first, and the rest to L2 at 14: 10
		// splits into 5 and 5, and 5 into 3 and 2.
		entrar(produto, pai, agora, estoquePai - estoquePai / 2, 10.0, "L1", agora + 400 * DIA);
		entrar(produto, pai, agora, estoquePai / 2, 14.0, "L2", agora + 500 * DIA);
		List<Map<String, Object>> destinos = new ArrayList<>();
		for (int maximo : maximos) {
			String filho = deposito("F" + filhos.size() + s, pai);
			filhos.add(filho);
			destinos.add(Map.of("id", filho));
			// Only the ceiling varies per child; minimum and medium stay at 1 with a 10 percent
			// safety margin.
			post("/deposito/estoque-deposito", Map.of("estoque", Map.of("idDeposito", filho, "idProduto", produto, "estoqueMinimo", 1,
					"estoqueMedio", 1, "estoqueMaximo", maximo, "percentualSeguranca", 10)));
		}
		return post("/transf-auto", Map.of("transAuto", Map.of("idDepositoPai", pai, "data", agora), "depositos", destinos));
	}

	private JsonNode avancar(String id) {
		return post("/transf-auto/avancar-situacao-tranf-auto/" + id, null);
	}

	/** 10 in the parent at 10 and 14 fill the children up to 4 and 3 at the average cost, through transport and receipt. */
	@Test
	void transferenciaAutomaticaCompletaOsFilhosAteOMaximo() {
		JsonNode resposta = transferir(10, 4, 3);
		assertTrue(mensagens(resposta).contains("\"sucesso\":true"), mensagens(resposta));
		String id = resposta.path("transAuto").path("id").asText();
		JsonNode depositos = post("/transf-auto/" + id, Map.of()).path("depositos");
		assertEquals(2, depositos.size());
		double total = 0;
		for (JsonNode deposito : depositos) {
			total += deposito.path("produtos").get(0).path("quantidadeFaltante").asDouble();
		}
		// 4 missing in the first child plus 3 in the second, both covered by the parent's 10.
		assertEquals(7.0, total);

		assertTrue(mensagens(avancar(id)).contains("\"sucesso\":true"));
		// After the first step, 10 minus 7 = 3 stay in the parent and nothing has reached the
		// child yet.
		assertEquals(3.0, estoque(produto, pai));
		assertEquals(0.0, estoque(produto, filhos.get(0)));
		assertTrue(mensagens(avancar(id)).contains("\"sucesso\":true"));
		assertEquals(4.0, estoque(produto, filhos.get(0)));
		assertEquals(3.0, estoque(produto, filhos.get(1)));
		// 5 at 10 plus 5 at 14, over 10 units, gives 12.
		assertEquals(12.0, custoMedio(produto, filhos.get(0)));
		assertTrue(get("/transf-auto/status/" + id).hasNonNull("dataEntrege"));
		// Once the transfer is delivered, another step is expected to answer with an error.
		assertTrue(mensagens(avancar(id)).contains("Erro inesperado"));
	}

	/** The guides list the transfer with its children and print the lot going to each. */
	@Test
	void guiasDeSeparacaoEConferenciaDaTransferencia() throws Exception {
		String id = transferir(5, 2).path("transAuto").path("id").asText();
		// Filtered by the new parent, so the first row is this transfer; it is still Solicitado
		// because it was never advanced, and the row itself is sent back for printing.
		JsonNode linha = post("/guia-separacao/listar", Map.of("numeroPaginaAtual", 1, "registrosPorPagina", 10, "ordenacao", "saida.numero",
				"idDeposito", pai)).path("paginaTransferencias").path("registros").get(0);
		assertEquals(id, linha.path("id").asText());
		assertEquals("Solicitado", linha.path("status").asText());
		assertEquals(filhos.get(0), linha.path("depositosFilhos").get(0).path("idDepositoFilho").asText());

		Map<String, Object> impressao = Map.of("transferencias", List.of(linha));
		String separacao = textoPdf("/guia-separacao/gerar-pdf-guia-separacao", impressao);
		assertTrue(separacao.contains("Guia de separação para transferência") && separacao.contains("L1"), separacao);
		String conferencia = textoPdf("/guia-separacao/gerar-pdf-guia-conferencia", impressao);
		assertTrue(conferencia.contains("Guia de conferência para transferência") && conferencia.contains("F0"), conferencia);
	}

	/** The parent never gives more than it holds; no destination, or a parent with nothing left, is refused; a transfer not yet sent can be deleted. */
	@Test
	void transferenciaAutomaticaRespeitaOEstoqueDoPai() {
		JsonNode resposta = transferir(2, 5);
		String id = resposta.path("transAuto").path("id").asText();
		// The child could take 5, but the parent holds only 2.
		assertEquals(2.0, post("/transf-auto/" + id, Map.of()).path("depositos").get(0).path("produtos").get(0).path("quantidadeFaltante").asDouble());

		JsonNode semDestino = post("/transf-auto", Map.of("transAuto", Map.of("idDepositoPai", pai, "data", agora), "depositos", List.of()));
		assertTrue(mensagens(semDestino).contains("É obrigatório ao menos um depósito de destino."), mensagens(semDestino));
		// Two steps deliver the 2 and leave the parent empty for the next request.
		avancar(id);
		avancar(id);
		JsonNode cheio = post("/transf-auto", Map.of("transAuto", Map.of("idDepositoPai", pai, "data", agora), "depositos", List.of(Map.of("id", filhos.get(0)))));
		assertTrue(mensagens(cheio).contains("Sem depósito(s) com pendência(s) de produto(s)."), mensagens(cheio));

		// A second setup replaces pai and produto and adds its child after F0; its transfer is
		// deleted before any step.
		String outra = transferir(3, 2).path("transAuto").path("id").asText();
		assertTrue(mensagens(delete("/transf-auto/" + outra)).contains("\"sucesso\":true"));
		assertNull(get("/transf-auto/status/" + outra));
	}

	/** Removing one product from a transfer keeps the address given to the other product going to the same child. */
	@Test
	void exclusaoDeUmProdutoMantemOEnderecoDoOutro() {
		String s = sufixo();
		pai = deposito("P" + s, null);
		String filho = deposito("F" + s, pai);
		// Creates a drawer structure in the child, then generates its addresses, which are then
		// listed as free ones.
		post("/deposito-estrutura", Map.of("estrutura", Map.of("idDeposito", filho, "nome", "Gaveta", "sigla", "G", "quantidadeMedia", 2)));
		post("/deposito-endereco/" + filho, null);
		JsonNode livres = get("/endereco-produto/listar-endereco-paginado/" + filho + "?numeroPaginaAtual=1&registrosPorPagina=10").path("registros");
		for (int i = 0; i < 2; i++) {
			String p = novoProduto();
			entrar(p, pai, agora, 5, 10.0, null, null);
			post("/deposito/estoque-deposito", Map.of("estoque", Map.of("idDeposito", filho, "idProduto", p, "estoqueMinimo", 1,
					"estoqueMedio", 1, "estoqueMaximo", 2, "percentualSeguranca", 10)));
		}
		String id = post("/transf-auto", Map.of("transAuto", Map.of("idDepositoPai", pai, "data", agora), "depositos", List.of(Map.of("id", filho))))
				.path("transAuto").path("id").asText();
		// The child's entry movement prepared by the transfer; its lines give each product line's
		// id, and the first free address goes to the second line's product.
		String entrada = post("/transf-auto/" + id, Map.of()).path("depositos").get(0).path("idMovimentoEntrada").asText();
		JsonNode linhas = get("/movimento-entrada/" + entrada).path("produtos");
		String endereco = post("/endereco-produto", Map.of("enderecoProduto", Map.of("idDeposito", filho, "idEndereco",
				livres.get(0).path("valor").asText(), "idProduto", linhas.get(1).path("idProduto").asText()))).path("enderecoProduto").path("id").asText();
		String vinculo = post("/endereco-entrada-produto", Map.of("enderecoEntrada", Map.of("idEntradaProduto", linhas.get(1).path("id").asText(),
				"idEnderecoProduto", endereco))).path("enderecoEntrada").path("id").asText();

		// Removing the first line's product must leave the second line's address link still
		// readable by its id.
		JsonNode exclusao = delete("/transf-auto/produtos/" + id + "/" + entrada + "/" + linhas.get(0).path("idProduto").asText());
		assertTrue(mensagens(exclusao).contains("\"sucesso\":true"), mensagens(exclusao));
		assertEquals(vinculo, get("/endereco-entrada-produto/" + vinculo).path("enderecoEntrada").path("id").asText());
	}

	/**
	 * Posts the body, reads the raw answer bytes as a PDF and returns its text, closing the
	 * document afterwards.
	 */
	private String textoPdf(String caminho, Object corpo) throws Exception {
		byte[] pdf = chamar(HttpMethod.POST, caminho, corpo, byte[].class).getBody();
		try (PDDocument documento = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(documento);
		}
	}
}
