/*
 * Tests linking a stock entry to a product address in the depot. It builds a depot with two
 * generated drawers, assigns a different product to each and enters stock of one of them. It then
 * links that entry to its drawer and checks the listings, the lookup by id and the validation
 * rules. An entry appears in the lista-entrada route only while it has no address.
 */
package br.com.seltebex.almoxarifado.view.deposito;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

class EnderecoEntradaProdutoRestTest extends TesteDepositoBase {

	@Test
	void enderecaAEntradaDeUmProduto() {
		String sufixo = unico();
		String idDeposito = deposito("EndEntrada " + sufixo, "V" + sufixo);
		post("/deposito-estrutura", Map.of("estrutura", Map.of("idDeposito", idDeposito, "nome", "Gaveta", "sigla", "G", "quantidadeMedia", 2)));
		post("/deposito-endereco/" + idDeposito, null);
		// Free addresses of the depot, read before any product is assigned to them.
		JsonNode livres = get("/endereco-produto/listar-endereco-paginado/" + idDeposito + "?numeroPaginaAtual=1&registrosPorPagina=10")
				.path("registros");
		String idProduto = produto("Luva" + sufixo);
		String idOutroProduto = produto("Bota" + sufixo);
		entrada(idDeposito, idProduto);
		JsonNode entradas = get("/endereco-entrada-produto/lista-entrada/" + idDeposito);
		assertEquals(1, entradas.size(), entradas.toString());
		// The only entry without an address yet is the one just made; its id comes from the valor
		// field.
		String idEntrada = texto(entradas.get(0), "valor");

		// G1 gets the entered product and G2 the other one, so G2 is the wrong address for this
		// entry.
		String idG1 = texto(post("/endereco-produto", EnderecoProdutoRestTest.enderecoProduto(idDeposito,
				texto(livres.get(0), "valor"), idProduto)).path("enderecoProduto"), "id");
		String idG2 = texto(post("/endereco-produto", EnderecoProdutoRestTest.enderecoProduto(idDeposito,
				texto(livres.get(1), "valor"), idOutroProduto)).path("enderecoProduto"), "id");
		// Among the addresses offered for this entry, the first is G1, the one holding its
		// product.
		assertEquals(idG1, texto(get("/endereco-entrada-produto/lista-enderecos/" + idDeposito + "/" + idEntrada).get(0), "valor"));

		JsonNode vinculo = post("/endereco-entrada-produto", Map.of("enderecoEntrada", Map.of("idEntradaProduto", idEntrada,
				"idEnderecoProduto", idG1)));
		assertMensagem(vinculo, "Registro inserido com sucesso.");
		String idVinculo = texto(vinculo.path("enderecoEntrada"), "id");
		JsonNode lista = get("/endereco-entrada-produto/endereco-entrada?numeroPaginaAtual=1&registrosPorPagina=10"
				+ "&ordenacao=endereco.entradaProduto.produto.nome&idDeposito=" + idDeposito);
		assertEquals("Luva" + sufixo, texto(lista.path("paginaEnderecos").path("registros").get(0), "nomeProduto"), lista.toString());
		assertEquals(idG1, texto(get("/endereco-entrada-produto/" + idVinculo).path("enderecoEntrada"), "idEnderecoProduto"));
		// Once linked, the entry drops out of the list of entries without an address.
		assertEquals(0, get("/endereco-entrada-produto/lista-entrada/" + idDeposito).size());

		// A second link for the same entry is refused. So are an address holding a different
		// product and a body with no address.
		assertMensagem(post("/endereco-entrada-produto", Map.of("enderecoEntrada", Map.of("idEntradaProduto", idEntrada,
				"idEnderecoProduto", idG1))), "Já existe um endereço para está entrada.");
		assertMensagem(post("/endereco-entrada-produto", Map.of("enderecoEntrada", Map.of("idEntradaProduto", idEntrada,
				"idEnderecoProduto", idG2))), "Produto da entrada é diferente do produto permitido no endereço.");
		assertMensagem(post("/endereco-entrada-produto", Map.of("enderecoEntrada", Map.of("idEntradaProduto", idEntrada))),
				"Endereço é obrigatório.");

		assertMensagem(delete("/endereco-entrada-produto/" + idVinculo), "Registro excluído com sucesso.");
		assertMensagem(get("/endereco-entrada-produto/" + idVinculo), "Endereço da entrada não encontrado.");
	}
}
