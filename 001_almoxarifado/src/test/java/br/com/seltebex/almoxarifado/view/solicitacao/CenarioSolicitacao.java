/*
 * Builds everything a withdrawal request needs through the application's own REST routes, then
 * offers helpers to create, approve and pick requests against it. criar must run first, because it
 * fills the pessoa, centro, deposito and produtos fields that solicitar, separar,
 * formularioSeparacao and disponivel read. Every call goes through chamar with headers from the
 * given supplier. Names carry one shared suffix, so lookups by name find this scenario's rows.
 */
package br.com.seltebex.almoxarifado.view.solicitacao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * Registers, depot and stock that a withdrawal request needs, created through their own routes: settings,
 * classification, two products, requester, supplier, cost centre, a virtual depot and an entry of 10 of each.
 */
class CenarioSolicitacao {

	private final TestRestTemplate rest;
	private final Supplier<HttpHeaders> cabecalho;
	/**
	 * The last 8 digits of the nano clock, zero padded: a remainder of 23456789 gives "23456789",
	 * and the depot's short name takes it from the third digit on, E456789.
	 */
	final String sufixo = String.format("%08d", System.nanoTime() % 100000000);
	final List<String> produtos = new ArrayList<>();
	String pessoa;
	String centro;
	String deposito;

	CenarioSolicitacao(TestRestTemplate rest, Supplier<HttpHeaders> cabecalho) {
		this.rest = rest;
		this.cabecalho = cabecalho;
	}

	CenarioSolicitacao criar() {
		JsonNode configuracao = chamar(HttpMethod.GET, "/configuracao", null).path("configuracao");
		// Settings are posted only when the stored ones come back with an id that is JSON null.
		if (configuracao.path("id").isNull()) {
			chamar(HttpMethod.POST, "/configuracao", Map.of("configuracao", Map.of("estado", "PR", "diferencaOrdemRetirada", "N")));
		}
		String categoria = chamar(HttpMethod.GET, "/objeto-despesa/opcoes-categoria", null).get(0).path("valor").asText();
		String tipoObjeto = chamar(HttpMethod.GET, "/objeto-despesa/opcoes-tipo/" + categoria, null).get(0).path("valor").asText();
		chamar(HttpMethod.POST, "/objeto-despesa", Map.of("objeto", Map.of("idCategoria", categoria, "idTipo", tipoObjeto)));
		String objeto = primeiro("/objeto-despesa", "paginaObjetos", "objeto.categoria.descricao", "");

		// Three levels, each the child of the one before.
		String grupo = classificacao("GRUPO", null);
		String subgrupo = classificacao("SUBGRUPO", grupo);
		String classe = classificacao("CLASSE", subgrupo);
		for (int i = 1; i <= 2; i++) {
			String nome = "Produto E" + i + " " + sufixo;
			// Map.of takes at most 10 pairs, so the two remaining fields are added to a HashMap
			// copy.
			Map<String, Object> produto = new HashMap<>(Map.of("nome", nome, "idGrupo", grupo, "idSubGrupo", subgrupo,
					"idClasse", classe, "idObjeto", objeto, "estoqueMinimo", 0, "estoqueMaximo", 100, "tempoReposicao", 1,
					"tempoHistorico", 3, "bloqueado", "N"));
			produto.putAll(Map.of("generico", "N", "validadeObrigatoria", "N"));
			sucesso(chamar(HttpMethod.POST, "/produto", Map.of("produto", produto)));
			// The product's id is found by its name, which holds the suffix.
			produtos.add(primeiro("/produto", "paginaProdutos", "produto.codigo", nome));
		}

		String cpf = cpf();
		String nomePessoa = "Pessoa E " + sufixo;
		sucesso(chamar(HttpMethod.POST, "/pessoa", Map.of("pessoa", Map.of("tipo", "FISICA", "nome", nomePessoa, "cpfCnpj", cpf))));
		pessoa = primeiro("/pessoa", "paginaPessoas", "pessoa.nome", nomePessoa);
		String fornecedor = chamar(HttpMethod.POST, "/fornecedor", Map.of("fornecedor", Map.of("pessoaFornecedor", pessoa,
				"tipoFornecedor", "FISICA", "cnpj", cpf, "nomeFantasia", nomePessoa))).path("fornecedor").path("id").asText();
		centro = chamar(HttpMethod.POST, "/centro-custo", Map.of("centro", Map.of("nome", "Centro E " + sufixo, "tipo", "LOCAL",
				"ativo", "S"))).path("centro").path("id").asText();
		deposito = chamar(HttpMethod.POST, "/deposito", Map.of("deposito", Map.of("nome", "Deposito E " + sufixo, "virtual", "S",
				"ativo", "S", "sigla", "E" + sufixo.substring(2)))).path("deposito").path("id").asText();
		String tipo = chamar(HttpMethod.POST, "/tipo-movimentacao", Map.of("tipoMovimentacao", Map.of("nome", "Entrada E " + sufixo,
				"categoria", "OUTROS", "tipo", "ENTRADA"))).path("tipoMovimentacao").path("id").asText();

		List<Map<String, Object>> itens = new ArrayList<>();
		for (String produto : produtos) {
			// 10 of each product at 2, totalling 20, with sequences from 1.
			itens.add(Map.of("idProduto", produto, "sequencia", itens.size() + 1, "quantidadeMultiplicador", 10,
					"valorUnitario", 2, "valorTotal", 20));
		}
		sucesso(chamar(HttpMethod.POST, "/movimento-entrada", Map.of("entrada", Map.of("idTipoMovimentacao", tipo,
				"idDeposito", deposito, "data", System.currentTimeMillis(), "idFornecedor", fornecedor), "produtos", itens)));
		return this;
	}

	/** A withdrawal request of the given quantity of each product, in the order of the products. */
	JsonNode solicitar(int... quantidades) {
		List<Map<String, Object>> itens = new ArrayList<>();
		// Quantities pair with products by position, so no more than the scenario's two may be
		// given.
		for (int i = 0; i < quantidades.length; i++) {
			itens.add(Map.of("idProduto", produtos.get(i), "idDeposito", deposito, "quantidadeSolicitada", quantidades[i],
					"sequencia", i + 1));
		}
		return chamar(HttpMethod.POST, "/solicitacao-retirada", Map.of("solicitacao", Map.of("idPessoaSolicitante", pessoa,
				"idCentroCusto", centro, "data", System.currentTimeMillis()), "produtos", itens));
	}

	/** Creates and approves a request, then opens its picking order with the given quantities. */
	String separar(int[] solicitadas, int[] atendidas) {
		// Each step must report success before the next: create, approve, then save the picking
		// with the form built below.
		String id = sucesso(solicitar(solicitadas)).path("solicitacao").path("id").asText();
		sucesso(chamar(HttpMethod.PUT, "/solicitacao-retirada/efetivar/" + id, null));
		sucesso(chamar(HttpMethod.POST, "/separacao", formularioSeparacao(id, atendidas)));
		return id;
	}

	Map<String, Object> formularioSeparacao(String idSolicitacao, int... atendidas) {
		JsonNode formulario = chamar(HttpMethod.GET, "/solicitacao-retirada/" + idSolicitacao, null);
		List<Map<String, Object>> separados = new ArrayList<>();
		for (int i = 0; i < atendidas.length; i++) {
			JsonNode item = formulario.path("produtosSeparados").get(i);
			// Only the first atendidas.length picked lines are sent, each keeping as a BigDecimal
			// the available quantity the server reported.
			separados.add(Map.of("id", item.path("id").asText(), "quantidadeAtendida", atendidas[i],
					"quantidadeDisponivel", item.path("quantidadeDisponivel").decimalValue()));
		}
		return Map.of("solicitacao", Map.of("id", idSolicitacao), "produtosSeparados", separados);
	}

	/** Available quantity of each product in the depot, in the order of the products. */
	List<Integer> disponivel() {
		JsonNode lista = chamar(HttpMethod.GET, "/solicitacao-retirada/listar-produtos/" + deposito + "/" + centro, null);
		List<Integer> retorno = new ArrayList<>();
		// The outer loop keeps the result in product order; a product missing from the list adds
		// nothing, which shifts the later positions.
		for (String produto : produtos) {
			for (JsonNode item : lista) {
				if (produto.equals(item.path("idProduto").asText())) {
					retorno.add(item.path("quantidadeDisponivel").asInt());
				}
			}
		}
		return retorno;
	}

	String textoPdf(String caminho) throws Exception {
		byte[] pdf = rest.exchange(caminho, HttpMethod.GET, new HttpEntity<>(cabecalho.get()), byte[].class).getBody();
		try (PDDocument documento = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(documento);
		}
	}

	/**
	 * The headers are fetched from the supplier anew on every call.
	 */
	JsonNode chamar(HttpMethod metodo, String caminho, Object corpo) {
		return rest.exchange(caminho, metodo, new HttpEntity<>(corpo, cabecalho.get()), JsonNode.class).getBody();
	}

	static JsonNode sucesso(JsonNode resposta) {
		// Matches against the raw JSON text and returns the same answer, so calls can be chained.
		assertTrue(resposta.toString().contains("\"sucesso\":true"), resposta.toString());
		return resposta;
	}

	private String classificacao(String tipo, String pai) {
		String nome = "Classificacao E " + tipo + " " + sufixo;
		Map<String, Object> classificacao = new HashMap<>(Map.of("tipo", tipo, "nome", nome, "tempoReposicao", 1,
				"tempoHistorico", 3, "categoria", "OUTROS"));
		// Put separately because pai is null for a group, and Map.of rejects null values.
		classificacao.put("idClassificacaoPai", pai);
		sucesso(chamar(HttpMethod.POST, "/classificacao", Map.of("classificacao", classificacao)));
		return primeiro("/classificacao", "paginaClasificacoes", "classificacao.codigo", nome);
	}

	/**
	 * Asks for the first page of one row, sorted and searched as given; the search must match at
	 * least one row.
	 */
	private String primeiro(String caminho, String pagina, String ordenacao, String busca) {
		return chamar(HttpMethod.GET, caminho + "?numeroPaginaAtual=1&registrosPorPagina=1&ordenacao=" + ordenacao
				+ "&busca=" + busca, null).path(pagina).path("registros").get(0).path("id").asText();
	}

	/**
	 * Nine random digits, then two check digits from weighted sums: weights 10 down to 2 over nine
	 * digits, then 11 down to 2 over ten. For 123456789 the first sum is 210, and 210 mod 11 = 1,
	 * so 11 - 1 = 10, which becomes 0. The second sum is 255, and 255 mod 11 = 2, which gives 9,
	 * so the result is 12345678909.
	 */
	private static String cpf() {
		Random aleatorio = new Random();
		int[] digitos = new int[11];
		for (int i = 0; i < 9; i++) {
			digitos[i] = aleatorio.nextInt(10);
		}
		for (int tamanho = 9; tamanho <= 10; tamanho++) {
			int soma = 0;
			for (int i = 0; i < tamanho; i++) {
				soma += digitos[i] * (tamanho + 1 - i);
			}
			int digito = 11 - soma % 11;
			digitos[tamanho] = digito > 9 ? 0 : digito;
		}
		StringBuilder texto = new StringBuilder();
		for (int digito : digitos) {
			texto.append(digito);
		}
		return texto.toString();
	}
}
