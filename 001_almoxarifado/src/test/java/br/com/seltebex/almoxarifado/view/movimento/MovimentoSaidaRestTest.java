/*
 * Tests stock issues through the movement base's helpers: picking a lot, the average cost, the
 * stock limit, an empty consumer CPF, a closed month and the patient look-up. Each test enters its
 * own fresh product into depot A and issues from it, then checks the stock through the stock
 * report. Lots are chosen by naming an expiry from the route's list together with the lot code.
 * sairUm posts one unit and lets a test add fields or change the exit's header fields.
 */
package br.com.seltebex.almoxarifado.view.movimento;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class MovimentoSaidaRestTest extends MovimentoRestBase {

	@Test
	void saidaDoLoteEscolhidoPeloCustoMedio() {
		String produto = novoProduto();
		entrar(produto, depositoA, agora, 6, 10.0, "L1", agora + 400 * DIA);
		entrar(produto, depositoA, agora, 4, 15.0, "L2", agora + 500 * DIA);
		// The first expiry offered is taken as lot L1's, which expires 400 days out against L2's
		// 500.
		String validadeL1 = get("/movimento-saida/listar-validades-produto/" + depositoA + "/" + produto).get(0).path("valor").asText();

		// Issuing at the current average cost keeps the average unchanged.
		JsonNode resposta = sair(produto, depositoA, 4, custoMedio(produto, depositoA), validadeL1, "L1");
		assertTrue(mensagens(resposta).contains("\"sucesso\":true"), mensagens(resposta));
		assertEquals(6.0, estoque(produto, depositoA));
		// The stock held 120 in value for 10 units, and 4 went out at 12, so 72 over 6 units keeps
		// the average at 12.
		assertEquals(12.0, custoMedio(produto, depositoA));

		String id = get("/movimento-saida?ordenacao=numero&idProduto=" + produto).path("paginaSaidas").path("registros").get(0).path("id").asText();
		assertEquals(4.0, get("/movimento-saida/" + id).path("produtos").get(0).path("quantidade").asDouble());
		// The exit came out of one lot, so it is linked to a single entry.
		assertEquals(1, get("/movimento-saida/listar-entrada-vinculada/" + id).size());
		// A PUT with no body; the flag travels in the path.
		assertTrue(mensagens(put("/movimento-saida/alterar-entregue/" + id + "/true", null)).contains("\"sucesso\":true"));

		assertTrue(mensagens(post("/movimento-saida/" + id + "/anexos", Map.of("nome", "recibo.txt", "mimeArquivo", "text/plain", "anexo", "cmVjaWJv"))).contains("\"sucesso\":true"));
		String anexo = get("/movimento-saida/" + id + "/anexos").get(0).path("id").asText();
		// The attachment comes back as the same base64 string that was stored.
		assertEquals("cmVjaWJv", get("/movimento-saida/abrir-anexo/" + anexo).path("anexo").asText());
		byte[] pdf = chamar(HttpMethod.GET, "/movimento-saida/saida-pdf/" + id + "/Recebedor/true/Cliente", null, byte[].class).getBody();
		assertTrue(new String(pdf, 0, 5).startsWith("%PDF"));
	}

	/** With the medical-record settings saved, a patient is found by CPF; an unknown CPF gets the controller's message. */
	@Test
	void pacienteDoProntuarioPeloCpf() {
		// The integration settings are saved only when none exist, so settings saved before are
		// kept.
		if (!get("/movimento-saida/existe-integracao-prontuario").asBoolean()) {
			post("/configuracao-integracao-prontuario", Map.of("configuracao", Map.of("urlBancoDados", "jdbc:postgresql://localhost:5432/prontuario",
					"usuario", "almoxarifado", "senha", "almoxarifado")));
		}
		JsonNode paciente = get("/movimento-saida/paciente-prontuario/11242030018");
		assertEquals("Ana Paula Souza", paciente.path("pacienteProntuarioVO").path("nomePaciente").asText(), paciente.toString());
		assertEquals("12/04/1985", paciente.path("pacienteProntuarioVO").path("dataNascimento").asText());
		assertTrue(mensagens(get("/movimento-saida/paciente-prontuario/00000000000")).contains("Cadastro não localizado."));
	}

	@Test
	void saidaNaoPassaDoEstoqueDoLoteEscolhido() {
		String produto = novoProduto();
		entrar(produto, depositoA, agora, 6, 10.0, "L1", agora + 400 * DIA);
		String validadeL1 = get("/movimento-saida/listar-validades-produto/" + depositoA + "/" + produto).get(0).path("valor").asText();

		// 7 units are asked from a lot holding 6.
		JsonNode acima = sair(produto, depositoA, 7, 10.0, validadeL1, "L1");
		assertTrue(mensagens(acima).contains("Quantidade disponível menor que quantidade solicitada"), mensagens(acima));
		// With no lot or expiry named, the 6 units held under lot L1 are not available, so this
		// issue is refused as well.
		JsonNode semLote = sair(produto, depositoA, 1, 10.0, null, null);
		assertTrue(mensagens(semLote).contains("Quantidade disponível menor que quantidade solicitada"), mensagens(semLote));
		// Neither refused exit changed the stock.
		assertEquals(6.0, estoque(produto, depositoA));
	}

	/** One unit of the product out of depot A on the given date, with the given fields over the exit's own. */
	private JsonNode sairUm(String produto, long data, Map<String, Object> campos) {
		// Copied into a HashMap so the fields a test passes are added over these, or replace them.
		Map<String, Object> saida = new HashMap<>(Map.of("idTipoMovimentacao", tipos.get("SAIDA"), "idDeposito", depositoA, "data", data,
				"idPessoaRecebedora", pessoa));
		saida.putAll(campos);
		return post("/movimento-saida", Map.of("saida", saida, "produtos", List.of(Map.of("idProduto", produto, "quantidadeMultiplicador", 1,
				"valorUnitario", 10.0, "valorTotal", 10.0))));
	}

	/** The consumer CPF left empty, as the form sends it when nobody types one, does not stop the exit. */
	@Test
	void saidaComCpfDoConsumidorEmBranco() {
		String produto = novoProduto();
		entrar(produto, depositoA, agora, 2, 10.0, null, null);
		// The CPF is sent as an empty string, not left out.
		JsonNode resposta = sairUm(produto, agora, Map.of("cpfConsumidorFinal", ""));
		assertTrue(mensagens(resposta).contains("\"sucesso\":true"), mensagens(resposta));
		// 2 entered minus 1 issued leaves 1.
		assertEquals(1.0, estoque(produto, depositoA));
	}

	/** An exit of a closed month cannot be edited, not even to move it into an open month; the month is reopened afterwards. */
	@Test
	void saidaDeMesFechadoNaoPodeSerAlterada() {
		long junho2002 = java.sql.Timestamp.valueOf("2002-06-15 12:00:00").getTime();
		Map<String, Object> periodo = Map.of("fechamento", Map.of("mes", "JUNHO", "ano", 2002));
		String produto = novoProduto();
		// The entry and the exit are made while the month is still open; closing comes only after
		// both exist.
		entrar(produto, depositoA, junho2002, 2, 10.0, null, null);
		assertTrue(mensagens(sairUm(produto, junho2002, Map.of())).contains("\"sucesso\":true"));
		String id = get("/movimento-saida?ordenacao=numero&idProduto=" + produto).at("/paginaSaidas/registros/0/id").asText();
		JsonNode formulario = get("/movimento-saida/" + id);
		((ObjectNode) formulario.path("saida")).put("data", agora);

		// The month is closed only now, after the exit was saved in it.
		post("/fechamento/fechamento", periodo);
		try {
			JsonNode resposta = put("/movimento-saida/" + id, formulario);
			assertTrue(mensagens(resposta).contains("O período já está fechado"), mensagens(resposta));
		} finally {
			// Runs even when the assertion fails; without it the next run's entry dated in that
			// month would be refused.
			post("/fechamento/reabertura", periodo);
		}
	}
}
