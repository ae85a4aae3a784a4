/*
 * Tests depot addresses. It generates a tree of addresses from the depot's structure levels, reads
 * the tree level by level, prints the labels as PDF and checks their text with PDFBox. It also
 * creates, updates and deletes addresses by hand and checks the validation messages. Each test
 * builds its own depot under a unique suffix so that runs do not clash on names or bar codes.
 */
package br.com.seltebex.almoxarifado.view.deposito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class DepositoEnderecoRestTest extends TesteDepositoBase {

	/**
	 * Ids sent as a path segment of the PDF routes when printing labels.
	 */
	static final String ETIQUETA_6089 = "68dbc8fe-1e29-e0fa-5531-3459e52f756a";
	static final String ETIQUETA_A4367 = "247169ab-56d6-5290-89ad-f7cf8be9005f";

	/**
	 * Extracts all text from the PDF bytes. Try-with-resources closes the document even if
	 * extraction fails.
	 */
	static String textoDoPdf(byte[] pdf) throws Exception {
		try (PDDocument documento = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(documento);
		}
	}

	/**
	 * Body for a manual, unblocked address, given its description, address code and bar code.
	 */
	private Map<String, Object> endereco(String idDeposito, String descricao, String endereco, String codigo) {
		return Map.of("endereco", Map.of("idDeposito", idDeposito, "descricao", descricao, "endereco", endereco,
				"codigoBarras", codigo, "bloqueado", "N"));
	}

	@Test
	void geraEnderecosPelaEstruturaEImprimeAsEtiquetas() throws Exception {
		String sufixo = unico();
		String idDeposito = deposito("Enderecos " + sufixo, "D" + sufixo);
		// Two levels: Rua with quantidadeMedia 2, then Gaveta with 3. Generation therefore gives 2
		// streets with 3 drawers each, 6 drawers in total.
		post("/deposito-estrutura", Map.of("estrutura", Map.of("idDeposito", idDeposito, "nome", "Rua", "sigla", "R", "quantidadeMedia", 2)));
		post("/deposito-estrutura", Map.of("estrutura", Map.of("idDeposito", idDeposito, "nome", "Gaveta", "sigla", "G", "quantidadeMedia", 3)));

		assertMensagem(post("/deposito-endereco/" + idDeposito, null), "Endereços do depósito gerados com sucesso.");
		// Listing by depot returns only the top level, the two streets. Adding a parent id to the
		// path lists that address's children.
		JsonNode ruas = get("/deposito-endereco/endereco/" + idDeposito).path("enderecos");
		assertEquals(2, ruas.size());
		JsonNode gavetas = get("/deposito-endereco/endereco/" + idDeposito + "/" + texto(ruas.get(0), "id")).path("enderecos");
		assertEquals("Gaveta - 1", texto(gavetas.get(0), "descricao"));
		// The bar code joins the depot sigla with each level's sigla and position. For example, D
		// plus the suffix, then R1, then G1 gives "D<suffix>R1G1".
		assertEquals("D" + sufixo + "R1G1", texto(get("/deposito-endereco/" + texto(gavetas.get(0), "id")).path("endereco"), "codigoBarras"));

		// The depot PDF carries a label for every generated address, so both the first code, R1G1,
		// and the last, R2G3, appear in its text.
		byte[] pdf = chamar(HttpMethod.GET, "/deposito-endereco/endereco-deposito-pdf/" + idDeposito + "/" + ETIQUETA_6089 + "/1",
				null, byte[].class).getBody();
		String etiquetas = textoDoPdf(pdf);
		assertTrue(etiquetas.contains("D" + sufixo + "R1G1") && etiquetas.contains("D" + sufixo + "R2G3"), etiquetas);
		// The single-address PDF for the second drawer shows its description, Gaveta - 2.
		byte[] uma = chamar(HttpMethod.GET, "/deposito-endereco/endereco-pdf/" + texto(gavetas.get(1), "id") + "/" + ETIQUETA_A4367 + "/1",
				null, byte[].class).getBody();
		assertTrue(textoDoPdf(uma).contains("Gaveta - 2"));
	}

	@Test
	void cadastraAlteraEExcluiEnderecoAMao() {
		String sufixo = unico();
		String idDeposito = deposito("Balcao " + sufixo, "K" + sufixo);
		JsonNode b1 = post("/deposito-endereco", endereco(idDeposito, "Balcao 1", "B1", "K" + sufixo + "B1"));
		assertMensagem(b1, "Registro inserido com sucesso.");
		String idB2 = texto(post("/deposito-endereco", endereco(idDeposito, "Balcao 2", "B2", "K" + sufixo + "B2")).path("endereco"), "id");
		// The Caixa address hangs under B1 through idEnderecoPai, which is why B1 cannot be
		// deleted later.
		post("/deposito-endereco", Map.of("endereco", Map.of("idDeposito", idDeposito, "descricao", "Caixa", "endereco", "C1",
				"codigoBarras", "K" + sufixo + "C1", "bloqueado", "N", "idEnderecoPai", texto(b1.path("endereco"), "id"))));
		// Only B1 and B2 are top level; Caixa is a child, so the count is 2.
		assertEquals(2, get("/deposito-endereco/endereco/" + idDeposito).path("enderecos").size());

		assertMensagem(put("/deposito-endereco/" + idB2, endereco(idDeposito, "Balcao dois", "B2", "K" + sufixo + "B2")), "atualizado");
		assertEquals("Balcao dois", texto(get("/deposito-endereco/" + idB2).path("endereco"), "descricao"));
		assertMensagem(delete("/deposito-endereco/" + idB2), "Registro excluído com sucesso.");
		// B2 has no children and is deleted; B1 is refused because of its Caixa child.
		assertMensagem(delete("/deposito-endereco/" + texto(b1.path("endereco"), "id")), "não pode ser excluído por conter filhos.");
	}

	@Test
	void regrasDoEndereco() {
		String sufixo = unico();
		String idDeposito = deposito("Regras endereco " + sufixo, "Q" + sufixo);
		// Generation fails when no structure exists. Once a manual address exists, it is refused
		// even after a structure is added, so it only runs on a depot with no addresses.
		assertMensagem(post("/deposito-endereco/" + idDeposito, null), "não existe estrutura cadastrada.");
		post("/deposito-endereco", endereco(idDeposito, "Balcao 1", "B1", "Q" + sufixo + "B1"));
		// A second address with the same bar code is refused.
		assertMensagem(post("/deposito-endereco", endereco(idDeposito, "Balcao 1", "B1", "Q" + sufixo + "B1")),
				"Existe um código de barras idêntico.");
		assertMensagem(post("/deposito-endereco", Map.of("endereco", Map.of("idDeposito", idDeposito, "descricao", "X",
				"codigoBarras", "Q" + sufixo + "X"))), "Endereço é obrigatório.");
		// Adding a structure only now shows that the later refusal is caused by the existing
		// address, not by a missing structure.
		post("/deposito-estrutura", Map.of("estrutura", Map.of("idDeposito", idDeposito, "nome", "Rua", "sigla", "R", "quantidadeMedia", 1)));
		assertMensagem(post("/deposito-endereco/" + idDeposito, null), "já existem endereços cadastrados.");
	}
}
