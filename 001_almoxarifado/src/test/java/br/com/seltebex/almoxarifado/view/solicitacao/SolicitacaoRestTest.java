package br.com.seltebex.almoxarifado.view.solicitacao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class SolicitacaoRestTest extends TesteRestBase {

	@Test
	void listaPaginadaERecusaIdDesconhecido() {
		JsonNode lista = get("/solicitacao?numeroPaginaAtual=1&registrosPorPagina=10&ordenacao=solicitacao.data");
		assertTrue(lista.path("paginaSolicitacoes").path("registros").isArray(), lista.toString());
		JsonNode busca = get("/solicitacao/" + UUID.randomUUID());
		assertTrue(busca.toString().contains("Solicitação não encontrada."), busca.toString());
	}
}
