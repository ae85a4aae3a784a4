/*
 * Tests /produto together with its child lists and the lookups used by other screens. The main
 * test creates an occurrence type and a parent/child derivation. It then loads a product form,
 * edits it in place as a Jackson tree and PUTs it back with one multiplicador, one ocorrencia and
 * one base64 anexo, reading everything back through /produto and /consulta-anexo. regrasDoProduto
 * checks that an objeto de despesa is required, that only one multiplicador may be the entry
 * default, and that a classification or objeto de despesa in use cannot be deleted.
 */
package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProdutoRestTest extends CadastroRestBase {

	@Test
	void cadastraComMultiplicadorOcorrenciaDerivacaoEAnexo() throws Exception {
		String nome = "Papel " + sufixo();
		assertSucesso(post("/ocorrencia-produto", Map.of("ocorrencia", Map.of("descricao", "Avaria " + nome))));
		String idOcorrencia = idDe(get("/produto/listar-ocorrencia-produto-paginada?" + PAGINA + "&nome=" + nome).get("registros"), "texto", nome);
		assertSucesso(post("/derivacao-componente", Map.of("derivacao", Map.of("sigla", "COR", "nome", "Cor " + nome))));
		String idDerivacao = idDe(get("/produto/opcoes-derivacao-paginada?" + PAGINA + "&nome=" + nome).get("registros"), "texto", nome);
		assertSucesso(post("/derivacao-componente", Map.of("derivacao", Map.of("sigla", "AZ", "nome", "Azul " + nome, "idDereivacaoPai", idDerivacao))));
		// Components are listed per parent derivation, so the child is searched under idDerivacao
		// and matched by 'Azul'.
		String idComponente = idDe(get("/produto/listar-componentes-paginada/" + idDerivacao + "?" + PAGINA).get("registros"), "texto", "Azul");

		String id = criarProduto(nome);
		// The whole form returned by GET is reused as the PUT body, which keeps the fields the
		// test does not set. Both casts assume the response and its produto are JSON objects.
		ObjectNode formulario = (ObjectNode) get("/produto/" + id);
		ObjectNode produto = (ObjectNode) formulario.get("produto");
		produto.put("nome", nome + " azul").put("idDerivacao", idDerivacao).put("idComponente", idComponente);
		// The barcode is '79' followed by the absolute hash of the name, so each run gets a
		// different code; for example, a hash of -123 gives '79123'.
		formulario.set("multiplicadores", json(List.of(Map.of("descricao", "Caixa 10", "codigoBarras", "79" + Math.abs(nome.hashCode()),
				"quantidade", 10, "padraoSaidaEntrada", "PADRAO_ENTRADA"))));
		formulario.set("ocorrencias", json(List.of(Map.of("idOcorrencia", idOcorrencia, "dataHoraOcorrencia", "2026-01-10T10:00:00", "descricao", "Chegou molhado"))));
		// The anexo travels as base64 text. 'ficha' is encoded here and compared after decoding
		// what abrir-anexo returns.
		formulario.set("anexos", json(List.of(Map.of("nome", "ficha.txt", "mimeArquivo", "text/plain",
				"anexo", Base64.getEncoder().encodeToString("ficha".getBytes(StandardCharsets.UTF_8))))));
		assertSucesso(put("/produto/" + id, formulario));

		JsonNode lido = get("/produto/" + id);
		assertEquals(nome + " azul", lido.at("/produto/nome").asText());
		assertEquals(idComponente, lido.at("/produto/idComponente").asText());
		assertEquals(1, lido.get("multiplicadores").size());
		assertEquals(idOcorrencia, lido.at("/ocorrencias/0/idOcorrencia").asText());
		String idAnexo = lido.at("/anexos/0/id").asText();
		assertEquals("ficha", new String(Base64.getDecoder().decode(get("/produto/abrir-anexo/" + idAnexo).get("anexo").asText()), StandardCharsets.UTF_8));
		assertEquals(idAnexo, get("/consulta-anexo/" + id).at("/0/id").asText());
		// Both the barcode lookup and the numeric produto codigo lookup must resolve to this same
		// product.
		assertEquals(id, get("/consulta-anexo/produto-codigo-barras/" + lido.at("/multiplicadores/0/codigoBarras").asText()).get("id").asText());
		assertEquals(id, get("/consulta-anexo/produto-codigo/" + lido.at("/produto/codigo").asInt()).get("id").asText());
		idDe(get("/consulta-anexo/listar-produtos-paginado?" + PAGINA + "&nome=" + nome).get("registros"), "texto", nome);
		// One log row is expected with third argument 1 after the update. After the second product
		// is deleted, one row is expected with third argument 2.
		assertEquals(1, linhasLog("PRODUTO", id, 1));

		String outro = criarProduto(nome + " 2");
		JsonNode pagina = get("/produto?" + PAGINA + "&ordenacao=produto.nome&busca=" + nome).get("paginaProdutos");
		assertEquals(2, pagina.get("quantidadeTotal").asInt(), pagina.toString());
		// After the rename, the first product is 'Papel X azul'. Because '2' sorts before 'a', the
		// second product is registro 0.
		assertEquals(outro, pagina.at("/registros/0/id").asText());
		assertSucesso(delete("/produto/" + outro));
		assertMensagem(get("/produto/" + outro), "Produto não encontrado.");
		assertEquals(1, linhasLog("PRODUTO", outro, 2));
	}

	@Test
	void regrasDoProduto() {
		assertMensagem(post("/produto", Map.of("produto", Map.of())), "Objeto de despesa é obrigatório.");
		String id = criarProduto("Caneta " + sufixo());
		ObjectNode formulario = (ObjectNode) get("/produto/" + id);
		Map<String, Object> entrada = Map.of("descricao", "Caixa", "quantidade", 10, "padraoSaidaEntrada", "PADRAO_ENTRADA");
		// The same map is added twice, so two multiplicadores are marked PADRAO_ENTRADA and the
		// PUT must be refused.
		formulario.set("multiplicadores", json(List.of(entrada, entrada)));
		assertMensagem(put("/produto/" + id, formulario), "Mais de um multiplicador definido como padrão de entrada.");
		JsonNode produto = get("/produto/" + id).get("produto");
		// The new product references a classification and an objeto de despesa, so deleting either
		// one is refused with a message naming the product cadastro.
		assertMensagem(delete("/classificacao/" + produto.get("idClasse").asText()), "Classificação de produto está sendo utilizada no cadastro de produto. Exclusão não permitida.");
		assertMensagem(delete("/objeto-despesa/" + produto.get("idObjeto").asText()), "Objeto de despesa está sendo utilizado no cadastro de produto. Exclusão não permitida.");
	}

	/**
	 * Converts maps and lists into a Jackson tree so they can be set into the ObjectNode form.
	 */
	private static JsonNode json(Object valor) {
		return new com.fasterxml.jackson.databind.ObjectMapper().valueToTree(valor);
	}
}
