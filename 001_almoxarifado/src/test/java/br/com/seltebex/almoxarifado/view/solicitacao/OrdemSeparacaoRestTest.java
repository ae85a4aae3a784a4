/*
 * Drives picking orders over approved withdrawal requests of a fresh CenarioSolicitacao, which
 * stocks 10 of each of two products. Requests are approved through efetivar, their pending items
 * are gathered by agrupar, and ordem wraps them into the body that creates an order. Availability
 * read through the scenario shows what an order holds and releases as it is saved, edited,
 * finalized, deleted or refused.
 */
package br.com.seltebex.almoxarifado.view.solicitacao;

import static br.com.seltebex.almoxarifado.view.solicitacao.CenarioSolicitacao.sucesso;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OrdemSeparacaoRestTest extends TesteRestBase {

	/**
	 * First page of up to 50 orders, newest number first.
	 */
	private static final String PAGINA = "?numeroPaginaAtual=1&registrosPorPagina=50&ordenacao=ordem.numero desc";

	@Test
	void ordemAgrupadaDeDuasSolicitacoesSalvaAlteradaImpressaFinalizadaEOutraExcluida() throws Exception {
		CenarioSolicitacao cenario = new CenarioSolicitacao(rest, this::cabecalho).criar();
		String primeira = efetivar(cenario, 4, 6);
		efetivar(cenario, 2);
		JsonNode grupos = agrupar(cenario);
		assertEquals(1, grupos.size());
		// Both requests end up in one group with three items: 4 and 6 from the first request, 2
		// from the second.
		assertEquals(3, grupos.at("/0/produtos").size());

		String ordem = sucesso(post("/ordem-separacao", ordem(grupos))).at("/ordem/id").asText();
		// Saving holds the requested amounts: 10 - 4 - 2 = 4 of the first product and 10 - 6 = 4
		// of the second.
		assertEquals(List.of(4, 4), cenario.disponivel());
		assertTrue(get("/ordem-separacao" + PAGINA).toString().contains(ordem));
		JsonNode formulario = get("/ordem-separacao/" + ordem);
		assertEquals("ABERTA", formulario.at("/ordem/situacao").asText());
		for (JsonNode produto : formulario.at("/grupos/0/produtos")) {
			((ObjectNode) produto).put("quantidadeAtendida", 1);
		}
		sucesso(put("/ordem-separacao/" + ordem, formulario));
		// With 1 served per item, the first product's two items hold 2, leaving 8, and the second
		// product's one item leaves 9.
		assertEquals(List.of(8, 9), cenario.disponivel());

		String texto = cenario.textoPdf("/ordem-separacao/ordem-separacao-pdf/" + ordem);
		assertTrue(texto.contains("Número: " + formulario.at("/ordem/numero").asText())
				&& texto.contains("Produto E2 " + cenario.sufixo) && texto.contains("Pessoa E " + cenario.sufixo), texto);

		sucesso(put("/ordem-separacao/finalizar/" + ordem, null));
		assertEquals("FINALIZADA", get("/ordem-separacao/" + ordem).at("/ordem/situacao").asText());
		assertEquals("FINALIZADA", get("/solicitacao-retirada/" + primeira).at("/solicitacao/situacaoOrdemSeparacao").asText());
		// Finalizing neither holds nor releases anything more.
		assertEquals(List.of(8, 9), cenario.disponivel());

		efetivar(cenario, 3, 3);
		// The new order holds 3 of each product: 8 - 3 and 9 - 3.
		String outra = sucesso(post("/ordem-separacao", ordem(agrupar(cenario)))).at("/ordem/id").asText();
		assertEquals(List.of(5, 6), cenario.disponivel());
		sucesso(delete("/ordem-separacao/" + outra));
		// Deleting the order releases what it held.
		assertEquals(List.of(8, 9), cenario.disponivel());
	}

	@Test
	void quantidadeAcimaDaDisponivelRecusada() {
		CenarioSolicitacao cenario = new CenarioSolicitacao(rest, this::cabecalho).criar();
		efetivar(cenario, 4);
		JsonNode grupos = agrupar(cenario);
		ObjectNode item = (ObjectNode) grupos.at("/0/produtos/0");
		// One more than the server reports as available.
		item.put("quantidadeAtendida", item.path("quantidadeDisponivel").asInt() + 1);

		JsonNode resposta = post("/ordem-separacao", ordem(grupos));
		assertTrue(resposta.toString().contains("Quantidade liberada deve ser menor ou igual a quantidade disponível."), resposta.toString());
		// The refused order holds nothing.
		assertEquals(List.of(10, 10), cenario.disponivel());
	}

	@Test
	void ordemArquivadaSaiDaListaEVaiParaAsArquivadas() throws Exception {
		CenarioSolicitacao cenario = new CenarioSolicitacao(rest, this::cabecalho).criar();
		efetivar(cenario, 4);
		String ordem = sucesso(post("/ordem-separacao", ordem(agrupar(cenario)))).at("/ordem/id").asText();

		sucesso(put("/ordem-separacao/alterar-status-arquivamento", Map.of("arquivada", "S", "listaIds", List.of(ordem))));
		// An archived order leaves the default list but still shows among the archived ones and in
		// the list of all situations.
		assertTrue(!get("/ordem-separacao" + PAGINA).toString().contains(ordem));
		assertTrue(get("/ordem-separacao/listar-apenas-arquivadas" + PAGINA + "&listarApenasArquivadas=S").toString().contains(ordem));
		assertTrue(get("/ordem-separacao/listar-todas-ordens" + PAGINA + "&listarTodasSituacoes=S").toString().contains(ordem));
		String texto = cenario.textoPdf("/ordem-separacao/imprimir-tela-ordem-separacao/Usuario?listarApenasArquivadas=S");
		assertTrue(texto.contains("Pessoa E " + cenario.sufixo), texto);

		sucesso(put("/ordem-separacao/alterar-status-arquivamento", Map.of("arquivada", "N", "listaIds", List.of(ordem))));
		assertTrue(!get("/ordem-separacao/listar-apenas-arquivadas" + PAGINA + "&listarApenasArquivadas=S").toString().contains(ordem));
		// After unarchiving, the printed screen filtered by the cost centre still names the
		// requester.
		String doCentro = cenario.textoPdf("/ordem-separacao/imprimir-tela-ordem-separacao/Usuario?idCentroCusto=" + cenario.centro);
		assertTrue(doCentro.contains("Pessoa E " + cenario.sufixo), doCentro);
	}

	private String efetivar(CenarioSolicitacao cenario, int... quantidades) {
		String id = sucesso(cenario.solicitar(quantidades)).at("/solicitacao/id").asText();
		sucesso(put("/solicitacao-retirada/efetivar/" + id, null));
		return id;
	}

	/** The approved items of the scenario's cost centre that no order holds yet, grouped for an order. */
	private JsonNode agrupar(CenarioSolicitacao cenario) {
		List<String> ids = new ArrayList<>();
		// Items pending for the scenario's cost centre, first 50, whose ids form the grouping
		// request.
		for (JsonNode item : get("/ordem-separacao/listar-itens-solicitacoes?pagina=1&registros=50&idCentroCustoString=" + cenario.centro).path("registros")) {
			ids.add(item.path("id").asText());
		}
		return post("/ordem-separacao/montar-lista", Map.of("idSolicitacaoProdutos", ids));
	}

	private static Map<String, Object> ordem(JsonNode grupos) {
		return Map.of("ordem", Map.of("data", System.currentTimeMillis()), "grupos", grupos);
	}
}
