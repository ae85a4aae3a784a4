/*
 * Covers a withdrawal request through the REST routes: creation as PENDENTE, efetivação, the two
 * PDFs, the input checks the controller makes, and cloning under another session. Each test starts
 * from its own CenarioSolicitacao. That scenario's two products, E1 and E2 with the scenario's
 * sufixo, must appear in each printed document. Calls wrapped in sucesso are the ones expected to
 * succeed, and their body is read on.
 */
package br.com.seltebex.almoxarifado.view.solicitacao;

import static br.com.seltebex.almoxarifado.view.solicitacao.CenarioSolicitacao.sucesso;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

class SolicitacaoRetiradaRestTest extends TesteRestBase {

	@Test
	void solicitacaoCriadaEfetivadaEImpressaComSeusItens() throws Exception {
		CenarioSolicitacao cenario = new CenarioSolicitacao(rest, this::cabecalho).criar();
		// Two quantities, one per scenario product; the form then lists 2 products.
		String id = sucesso(cenario.solicitar(4, 6)).path("solicitacao").path("id").asText();
		JsonNode formulario = get("/solicitacao-retirada/" + id);
		assertEquals("PENDENTE", formulario.path("solicitacao").path("situacao").asText());
		assertEquals(2, formulario.path("produtos").size());

		sucesso(put("/solicitacao-retirada/efetivar/" + id, null));
		assertEquals("EFETIVADA", get("/solicitacao-retirada/" + id).path("solicitacao").path("situacao").asText());

		// Both the request PDF and the guia PDF are read as text, and each must list both
		// products.
		for (String pdf : List.of("/solicitacao-retirada/solicitacao-pdf/", "/solicitacao-retirada/guia-solicitacao-pdf/")) {
			String texto = cenario.textoPdf(pdf + id);
			assertTrue(texto.contains("Produto E1 " + cenario.sufixo) && texto.contains("Produto E2 " + cenario.sufixo), texto);
		}
	}

	@Test
	void errosQueOControladorVerifica() {
		CenarioSolicitacao cenario = new CenarioSolicitacao(rest, this::cabecalho).criar();
		// With no quantities the request has no products and is rejected with this message.
		assertTrue(cenario.solicitar().toString().contains("É necessário selecionar ao menos um produto."));

		String id = sucesso(cenario.solicitar(4, 6)).path("solicitacao").path("id").asText();
		sucesso(put("/solicitacao-retirada/efetivar/" + id, null));
		// Separating 11 of the first product exceeds its 10 available, so the separation is
		// refused, and the stock check after it shows nothing was taken.
		JsonNode acima = post("/separacao", cenario.formularioSeparacao(id, 11, 6));
		assertTrue(acima.toString().contains("Quantidade liberada deve ser menor ou igual a quantidade disponível."), acima.toString());
		assertEquals(List.of(10, 10), cenario.disponivel());
	}

	@Test
	void clonarExigeAcessoAoCentroDeCusto() {
		CenarioSolicitacao cenario = new CenarioSolicitacao(rest, this::cabecalho).criar();
		String id = sucesso(cenario.solicitar(4, 6)).path("solicitacao").path("id").asText();
		// The second header carries a session fetched from the account backend's sessaoJwt route
		// for a fixed user id. Cloning under it is refused for lack of access to the cost centre,
		// while the default header from cabecalho succeeds.
		HttpHeaders maria = new HttpHeaders();
		maria.setBearerAuth(rest.getForObject(new ConfiguracaoFactory().lerConfigProperties().getUrlBackendConta()
				+ "/contaBackend/sessaoJwt/290d7e4e-8339-4944-b161-657a3f72eb93", String.class).trim());
		JsonNode copia = rest.exchange("/solicitacao-retirada/clonar/" + id, HttpMethod.GET, new HttpEntity<>(maria), JsonNode.class).getBody();
		assertTrue(copia.toString().contains("Sem acesso ao centro de custo."), copia.toString());
		sucesso(get("/solicitacao-retirada/clonar/" + id));
	}
}
