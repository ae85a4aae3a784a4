package br.com.seltebex.almoxarifado.view.solicitacao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The guides of a real transfer are read in TransferenciaAutomaticaRestTest; here, a guide asked for no transfer. */
class GuiaSeparacaoRestTest extends TesteRestBase {

	@Test
	void guiaPedeAoMenosUmaTransferencia() {
		JsonNode vazia = post("/guia-separacao/gerar-pdf-guia-separacao", Map.of("transferencias", List.of()));
		assertTrue(vazia.toString().contains("a lista de pdf a concatenar está vazia"), vazia.toString());
	}
}
