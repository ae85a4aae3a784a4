package br.com.seltebex.almoxarifado.view.solicitacao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GuiaSeparacaoRestTest extends TesteRestBase {

	@Test
	void listaTransferenciasEPedeAoMenosUmaParaAGuia() {
		JsonNode lista = post("/guia-separacao/listar", Map.of("numeroPaginaAtual", 1, "registrosPorPagina", 10,
				"ordenacao", "saida.numero"));
		assertTrue(lista.path("paginaTransferencias").path("registros").isArray(), lista.toString());
		JsonNode vazia = post("/guia-separacao/gerar-pdf-guia-separacao", Map.of("transferencias", List.of()));
		assertTrue(vazia.toString().contains("a lista de pdf a concatenar está vazia"), vazia.toString());
	}
}
