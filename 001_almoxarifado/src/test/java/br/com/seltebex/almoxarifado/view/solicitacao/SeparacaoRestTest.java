/*
 * Drives the separation routes end to end over REST. Each test builds a fresh CenarioSolicitacao,
 * separates part of a withdrawal request, and checks both the request's JSON state and the
 * available stock per product. The stock list reads in product order. The assertions show each
 * product starts at 10 units, so every expected value is 10 minus the quantity currently
 * separated. The order state reads ABERTA while a separation exists, NAO_ABERTA again once it is
 * deleted, and FINALIZADA after finishing, after which changes are refused.
 */
package br.com.seltebex.almoxarifado.view.solicitacao;

import static br.com.seltebex.almoxarifado.view.solicitacao.CenarioSolicitacao.sucesso;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class SeparacaoRestTest extends TesteRestBase {

	@Test
	void separacaoParcialBaixaOEstoqueEOTermoTrazOsItens() throws Exception {
		CenarioSolicitacao cenario = new CenarioSolicitacao(rest, this::cabecalho).criar();
		// The second array is what gets separated: 4 and 5 taken out of 10 leave 6 and 5, as the
		// next line checks.
		String id = cenario.separar(new int[] {4, 6}, new int[] {4, 5});
		assertEquals(List.of(6, 5), cenario.disponivel());

		JsonNode formulario = get("/solicitacao-retirada/" + id);
		assertEquals("ABERTA", formulario.path("solicitacao").path("situacaoOrdemSeparacao").asText());
		String ordem = formulario.path("idSeparacao").asText();
		String texto = cenario.textoPdf("/separacao/termo-retirada-pdf/" + ordem + "/Entidade");
		assertTrue(texto.contains("Produto E1 " + cenario.sufixo) && texto.contains("Produto E2 " + cenario.sufixo), texto);
	}

	@Test
	void alterarEExcluirASeparacaoDevolvemOEstoque() {
		CenarioSolicitacao cenario = new CenarioSolicitacao(rest, this::cabecalho).criar();
		String id = cenario.separar(new int[] {4, 6}, new int[] {4, 5});
		String ordem = get("/solicitacao-retirada/" + id).path("idSeparacao").asText();

		// Replacing the quantities with 2 and 6 recomputes the stock from 10, giving 8 and 4,
		// rather than moving on from the earlier 4 and 5.
		sucesso(put("/separacao/" + ordem, cenario.formularioSeparacao(id, 2, 6)));
		assertEquals(List.of(8, 4), cenario.disponivel());

		sucesso(delete("/separacao/" + ordem));
		assertEquals(List.of(10, 10), cenario.disponivel());
		assertEquals("NAO_ABERTA", get("/solicitacao-retirada/" + id).path("solicitacao").path("situacaoOrdemSeparacao").asText());
	}

	@Test
	void separacaoFinalizadaNaoMudaMais() {
		CenarioSolicitacao cenario = new CenarioSolicitacao(rest, this::cabecalho).criar();
		String id = cenario.separar(new int[] {4, 6}, new int[] {4, 6});
		String ordem = get("/solicitacao-retirada/" + id).path("idSeparacao").asText();
		// Cancelling is refused while items are in separation; the refusal comes back in the
		// response body, so the test searches its text.
		assertTrue(put("/solicitacao-retirada/cancelar/" + id, null).toString()
				.contains("Solicitação de retirada contém itens em separação, Cancelar não permitida."));

		sucesso(put("/separacao/finalizar/" + ordem, null));
		assertEquals("FINALIZADA", get("/solicitacao-retirada/" + id).path("solicitacao").path("situacaoOrdemSeparacao").asText());
		assertTrue(put("/separacao/finalizar/" + ordem, null).toString().contains("Separação já está finalizada."));
		assertTrue(put("/separacao/" + ordem, cenario.formularioSeparacao(id, 1, 1)).toString()
				.contains("Separação finalizada, alteração não permitida."));
		assertTrue(delete("/separacao/" + ordem).toString().contains("Separação finalizada, exclusão não permitida."));
		// Stock is still 10 minus the original 4 and 6, so the refused update with 1 and 1 left
		// nothing behind.
		assertEquals(List.of(6, 4), cenario.disponivel());
	}
}
