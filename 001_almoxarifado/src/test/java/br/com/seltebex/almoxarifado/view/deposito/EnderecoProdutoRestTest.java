/*
 * Tests assigning products to depot addresses. It builds a depot with generated drawers, then
 * assigns, lists, updates and deletes products on them. It checks the rules on duplicates, wrong
 * depot and missing product, and that an address made under another client cannot be used. The
 * cabecalho override swaps the bearer token while tokenOutroCliente is set, so every base class
 * call runs as that client until the field is cleared.
 */
package br.com.seltebex.almoxarifado.view.deposito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

class EnderecoProdutoRestTest extends TesteDepositoBase {

	/** When set, the calls go with this token of the stand-in's second client. */
	private String tokenOutroCliente;

	/**
	 * Keeps the base headers and replaces only the bearer token, and only when another client's
	 * token is set.
	 */
	@Override
	protected HttpHeaders cabecalho() {
		HttpHeaders cabecalho = super.cabecalho();
		if (tokenOutroCliente != null) {
			cabecalho.setBearerAuth(tokenOutroCliente);
		}
		return cabecalho;
	}

	/** A depot with one generated address per gaveta: returns the depot id and the free address ids. */
	private String[] depositoComEnderecos(String sufixo, int quantidade) {
		String idDeposito = deposito("EndProd " + sufixo, "M" + sufixo);
		post("/deposito-estrutura", Map.of("estrutura", Map.of("idDeposito", idDeposito, "nome", "Gaveta", "sigla", "G",
				"quantidadeMedia", quantidade)));
		post("/deposito-endereco/" + idDeposito, null);
		JsonNode livres = get("/endereco-produto/listar-endereco-paginado/" + idDeposito + "?numeroPaginaAtual=1&registrosPorPagina=10")
				.path("registros");
		// Element 0 is the depot id, and elements 1 to n are the free address ids in listing
		// order, so quantidade 3 gives a length of 4. Only the first page of 10 is read.
		String[] ids = new String[livres.size() + 1];
		ids[0] = idDeposito;
		for (int i = 0; i < livres.size(); i++) {
			ids[i + 1] = texto(livres.get(i), "valor");
		}
		return ids;
	}

	/**
	 * Also used by EnderecoEntradaProdutoRestTest to assign products to drawers.
	 */
	static Map<String, Object> enderecoProduto(String idDeposito, String idEndereco, String idProduto) {
		return Map.of("enderecoProduto", Map.of("idDeposito", idDeposito, "idEndereco", idEndereco, "idProduto", idProduto));
	}

	@Test
	void vinculaProdutosAosEnderecosDoDeposito() {
		String sufixo = unico();
		String[] deposito = depositoComEnderecos(sufixo, 3);
		assertEquals(4, deposito.length);
		String idParafuso = produto("Parafuso" + sufixo);
		String idPorca = produto("Porca" + sufixo);

		// Two of the three drawers get a product, so exactly one stays free, as the free-address
		// count below shows.
		assertMensagem(post("/endereco-produto", enderecoProduto(deposito[0], deposito[1], idParafuso)), "Registro inserido com sucesso.");
		JsonNode porca = post("/endereco-produto", enderecoProduto(deposito[0], deposito[2], idPorca));
		String idEnderecoPorca = texto(porca.path("enderecoProduto"), "id");
		JsonNode lista = get("/endereco-produto/endereco-produto?numeroPaginaAtual=1&registrosPorPagina=10&idDeposito=" + deposito[0]);
		assertEquals(2, lista.path("paginaEnderecosProduto").path("quantidadeTotal").asInt());
		assertTrue(lista.path("paginaEnderecosProduto").path("registros").findValuesAsText("nomeProduto")
				.containsAll(java.util.List.of("Parafuso" + sufixo, "Porca" + sufixo)), lista.toString());
		assertEquals(1, get("/endereco-produto/listar-endereco-paginado/" + deposito[0] + "?numeroPaginaAtual=1&registrosPorPagina=10")
				.path("quantidadeTotal").asInt());

		// The Porca address is reassigned to Parafuso, and reading it back shows the new product.
		assertMensagem(put("/endereco-produto/" + idEnderecoPorca, enderecoProduto(deposito[0], deposito[2], idParafuso)), "atualizado");
		assertEquals(idParafuso, texto(get("/endereco-produto/" + idEnderecoPorca).path("enderecoProduto"), "idProduto"));
		assertMensagem(delete("/endereco-produto/" + idEnderecoPorca), "Registro excluído com sucesso.");
		assertMensagem(get("/endereco-produto/" + idEnderecoPorca), "Endereço do produto não encontrado.");
	}

	@Test
	void regrasDoEnderecoDeProduto() {
		String sufixo = unico();
		String[] deposito = depositoComEnderecos(sufixo, 1);
		String idOutro = deposito("Outro " + sufixo, "O" + sufixo);
		String idProduto = produto("Arruela" + sufixo);
		post("/endereco-produto", enderecoProduto(deposito[0], deposito[1], idProduto));

		// Assigning the same address twice is refused, and so is an address of this depot sent
		// with another depot's id.
		assertMensagem(post("/endereco-produto", enderecoProduto(deposito[0], deposito[1], idProduto)), "Endereço já possui produto vinculado.");
		assertMensagem(post("/endereco-produto", enderecoProduto(idOutro, deposito[1], idProduto)), "Endereço não pertence ao depósito.");
		assertMensagem(post("/endereco-produto", Map.of("enderecoProduto", Map.of("idDeposito", deposito[0], "idEndereco", deposito[1]))),
				"Produto é obrigatório.");
	}

	@Test
	void enderecoDeOutroClienteNaoEhAceito() {
		String sufixo = unico();
		String idProduto = produto("Bucha" + sufixo);
		// Selecting the other client for the system returns its token. From here on, every call
		// runs as that client, and garantirConfiguracao creates its settings before the depot and
		// its addresses are made under it.
		tokenOutroCliente = chamar(HttpMethod.GET, "/selecionarClientePorSistema/90a36ebb-8ef0-4e3b-b468-7a326ce6f6b2", null, String.class).getBody();
		garantirConfiguracao();
		String[] deposito = depositoComEnderecos(sufixo, 1);
		// Back to the default client, which owns the product but not the address, so the address
		// is reported as not found.
		tokenOutroCliente = null;
		assertMensagem(post("/endereco-produto", enderecoProduto(deposito[0], deposito[1], idProduto)), "Endereço não encontrada.");
	}
}
