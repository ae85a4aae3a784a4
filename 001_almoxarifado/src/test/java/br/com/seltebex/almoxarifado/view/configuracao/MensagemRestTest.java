/*
 * Drives the message task directly. It subscribes one user, ID_MARIA, to all three alert types and
 * builds a product that falls below its minimum stock, has a lot with an expiry date and has a
 * financial quota. It then runs TarefaGravaMensagem on its own thread and waits for it. Finally it
 * reads /mensagens as different users, each with their own JWT, to check who receives which alerts
 * and that marking messages read hides them for that user only. Messages are matched to the test's
 * product by its name.
 */
package br.com.seltebex.almoxarifado.view.configuracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.controller.mensagem.TarefaGravaMensagem;
import br.com.seltebex.almoxarifado.view.movimento.MovimentoRestBase;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/** The message task writes the stock, expiry and quota alerts, and /mensagens shows them to their recipients only. */
class MensagemRestTest extends MovimentoRestBase {

	private static final String ID_CLIENTE = "497cd89f-f202-41e4-aa51-4c95b1d037ce";
	private static final String ID_MARIA = "290d7e4e-8339-4944-b161-657a3f72eb93";
	private static final String ID_JOAO = "4350d5fa-4775-4c8b-9509-77cc24aa55dc";

	@Test
	void tarefaGravaAlertasLidosSoPorQuemRecebe() throws Exception {
		// Subscribes ID_MARIA to the stock, expiry and quota alert types, one route per type, each
		// posted with a null body.
		for (String tipo : List.of("estoque", "validade", "cota")) {
			post("/configuracao-mensagem-" + tipo + "/mensagem-" + tipo + "-usuario/" + ID_MARIA, null);
		}
		// With a minimum of 5, entering 10 and taking out 7 leaves 3, below the minimum. The exit
		// refers to lot L1 by its expiry date, formatted as yyyy-MM-dd.
		String produto = novoProduto(Map.of("estoqueMinimo", 5));
		// The lot's expiry is set 30 days after agora.
		long validade = agora + 30 * DIA;
		entrar(produto, depositoA, agora, 10, 2.0, "L1", validade);
		sair(produto, depositoA, 7, 2.0, new SimpleDateFormat("yyyy-MM-dd").format(new Date(validade)), "L1");
		Calendar hoje = Calendar.getInstance();
		// The quota is for the month and year read from Calendar at run time, with value 10.
		post("/cota-financeira", Map.of("cota", Map.of("idProduto", produto, "mes", hoje.get(Calendar.MONTH), "ano", hoje.get(Calendar.YEAR), "valor", 10)));

		// The task runs for ID_CLIENTE on a separate thread. join waits at most 60 seconds, and
		// acabou confirms the task actually finished rather than the wait timing out.
		TarefaGravaMensagem tarefa = new TarefaGravaMensagem(UUID.fromString(ID_CLIENTE));
		tarefa.start();
		tarefa.join(60000);
		assertTrue(tarefa.acabou());

		String nome = get("/produto/" + produto).path("produto").path("nome").asText();
		List<String> tipos = new ArrayList<>();
		String lida = null;
		// Collects the type of every message for this product and keeps the id of the last one for
		// the read step below.
		for (JsonNode mensagem : mensagensDe(ID_MARIA, nome)) {
			tipos.add(mensagem.path("tipo").asText());
			lida = mensagem.path("id").asText();
		}
		// containsAll is used, not equality, so further messages for the same product do not fail
		// the test.
		assertTrue(tipos.containsAll(List.of("ESTOQUE", "VALIDADE", "COTA_FINANCEIRA")), tipos.toString());
		// ID_JOAO has no subscriptions, so none of these alerts reach him.
		assertEquals(0, mensagensDe(ID_JOAO, nome).size());

		// Reading one message removes just that one from Maria's list. Posting to /mensagens
		// without an id then clears the rest.
		assertTrue(comoUsuario(ID_MARIA, HttpMethod.POST, "/mensagens/" + lida).toString().contains("Mensagem lida."));
		assertEquals(tipos.size() - 1, mensagensDe(ID_MARIA, nome).size());
		comoUsuario(ID_MARIA, HttpMethod.POST, "/mensagens");
		assertEquals(0, mensagensDe(ID_MARIA, nome).size());
		// ID_USUARIO still sees the same number of messages, so read state is kept per user.
		assertEquals(tipos.size(), mensagensDe(ID_USUARIO, nome).size());
	}

	/**
	 * Reads only the first page of up to 100 messages. It keeps those whose text contains " - name
	 * " with the surrounding spaces, which is how the test spots the product; anything past the
	 * first 100 is missed.
	 */
	private List<JsonNode> mensagensDe(String idUsuario, String produto) {
		List<JsonNode> mensagens = new ArrayList<>();
		for (JsonNode mensagem : comoUsuario(idUsuario, HttpMethod.GET, "/mensagens?numeroPaginaAtual=1&registrosPorPagina=100").at("/paginaMensagens/registros")) {
			if (mensagem.path("mensagem").asText().contains(" - " + produto + " ")) {
				mensagens.add(mensagem);
			}
		}
		return mensagens;
	}

	/**
	 * Gets a session JWT for the given user from the account backend at the configured URL, trims
	 * it, and sends it as the bearer token on a request with no body. This bypasses the base class
	 * headers, so the call runs as that user.
	 */
	private JsonNode comoUsuario(String idUsuario, HttpMethod metodo, String caminho) {
		String urlConta = new ConfiguracaoFactory().lerConfigProperties().getUrlBackendConta();
		HttpHeaders cabecalho = new HttpHeaders();
		cabecalho.setBearerAuth(rest.getForObject(urlConta + "/contaBackend/sessaoJwt/" + idUsuario, String.class).trim());
		return rest.exchange(caminho, metodo, new HttpEntity<>(cabecalho), JsonNode.class).getBody();
	}
}
