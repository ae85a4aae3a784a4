package br.com.seltebex.almoxarifado.view.movimento;

import br.com.seltebex.almoxarifado.TesteRestBase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;

/**
 * Registers the stock movements need, created through their own routes: settings, classification tree,
 * expense object, person, supplier, two depots and one movement type per kind; each test gets its own
 * product, so its stock starts at zero.
 */
public abstract class MovimentoRestBase extends TesteRestBase {

	protected static final long DIA = 86_400_000L;

	protected static String depositoA, depositoB, fornecedor, pessoa, grupo, subgrupo, classe, objeto;

	protected static final Map<String, String> tipos = new java.util.HashMap<>();

	protected final long agora = System.currentTimeMillis();

	protected static String sufixo() {
		return UUID.randomUUID().toString().substring(0, 8);
	}

	@BeforeEach
	void prepararCadastros() {
		if (depositoA != null) {
			return;
		}
		String s = sufixo();
		if (get("/configuracao").path("configuracao").path("id").isNull()) {
			post("/configuracao", Map.of("configuracao", Map.of("estado", "PR", "quantidadeLnhasTabelas", 10,
					"diferencaOrdemRetirada", "N", "conferenciaCega", "N", "permiteCadastrarProduto", "S")));
		}
		grupo = classificacao("GRUPO", "G" + s, null);
		subgrupo = classificacao("SUBGRUPO", "S" + s, grupo);
		classe = classificacao("CLASSE", "C" + s, subgrupo);
		String categoria = get("/objeto-despesa/opcoes-categoria").get(0).path("valor").asText();
		String tipoObjeto = get("/objeto-despesa/opcoes-tipo/" + categoria).get(0).path("valor").asText();
		post("/objeto-despesa", Map.of("objeto", Map.of("idCategoria", categoria, "idTipo", tipoObjeto)));
		objeto = get("/produto/listar-objeto-despesa").get(0).path("valor").asText();
		String cpf = cpf();
		post("/pessoa", Map.of("pessoa", Map.of("tipo", "FISICA", "nome", "Pessoa " + s, "cpfCnpj", cpf)));
		pessoa = get("/fornecedor/listar-pessoas-fisicas-paginada?nome=Pessoa " + s).path("registros").get(0).path("valor").asText();
		fornecedor = post("/fornecedor", Map.of("fornecedor", Map.of("pessoaFornecedor", pessoa, "nomeFantasia", "Forn " + s, "cnpj", cpf)))
				.path("fornecedor").path("id").asText();
		depositoA = deposito("A" + s, null);
		depositoB = deposito("B" + s, null);
		for (String tipo : List.of("ENTRADA", "SAIDA", "TRANSFERENCIA", "DEVOLUCAO", "TRANSFERENCIA_ESUS", "DEVOLUCAO_FORNECEDOR")) {
			tipos.put(tipo, post("/tipo-movimentacao", Map.of("tipoMovimentacao", Map.of("nome", tipo + " " + s, "categoria", "OUTROS", "tipo", tipo)))
					.path("tipoMovimentacao").path("id").asText());
		}
	}

	private String classificacao(String tipo, String nome, String pai) {
		Map<String, Object> vo = new java.util.HashMap<>(Map.of("tipo", tipo, "nome", nome, "tempoReposicao", 1, "tempoHistorico", 12,
				"percentualSeguranca", 0, "categoria", "OUTROS"));
		vo.put("idClassificacaoPai", pai);
		post("/classificacao", Map.of("classificacao", vo));
		return get("/classificacao/listar-pais-paginado/" + tipo + "/OUTROS?nome=" + nome).path("registros").get(0).path("valor").asText();
	}

	/** A new depot, child of the given one (null for none). */
	protected String deposito(String nome, String pai) {
		Map<String, Object> vo = new java.util.HashMap<>(Map.of("nome", nome, "sigla", nome, "virtual", "S", "ativo", "S", "principal", "N"));
		vo.put("idDepositoPai", pai);
		return post("/deposito", Map.of("deposito", vo)).path("deposito").path("id").asText();
	}

	private static String cpf() {
		int[] n = new int[11];
		java.util.Random aleatorio = new java.util.Random();
		for (int i = 0; i < 9; i++) {
			n[i] = aleatorio.nextInt(10);
		}
		for (int k = 9; k < 11; k++) {
			int soma = 0;
			for (int i = 0; i < k; i++) {
				soma += n[i] * (k + 1 - i);
			}
			n[k] = soma * 10 % 11 % 10;
		}
		StringBuilder texto = new StringBuilder();
		for (int d : n) {
			texto.append(d);
		}
		return texto.toString();
	}

	/** A new product, no stock anywhere. */
	protected String novoProduto() {
		return novoProduto(Map.of());
	}

	/** A new product with the given fields over the defaults (minimum stock 0), no stock anywhere. */
	protected String novoProduto(Map<String, Object> campos) {
		String nome = "Produto " + sufixo();
		Map<String, Object> produto = new java.util.HashMap<>(Map.ofEntries(Map.entry("nome", nome), Map.entry("idGrupo", grupo), Map.entry("idSubGrupo", subgrupo),
				Map.entry("idClasse", classe), Map.entry("idObjeto", objeto), Map.entry("estoqueMinimo", 0), Map.entry("estoqueMaximo", 1000),
				Map.entry("tempoReposicao", 1), Map.entry("tempoHistorico", 12), Map.entry("bloqueado", "N"), Map.entry("generico", "N"),
				Map.entry("validadeObrigatoria", "N")));
		produto.putAll(campos);
		post("/produto", Map.of("produto", produto));
		return get("/produto?ordenacao=nome&busca=" + nome).path("paginaProdutos").path("registros").get(0).path("id").asText();
	}

	/** One entry line of the product into the depot, with its lot and expiry (null for none). */
	protected JsonNode entrar(String produto, String deposito, long data, int quantidade, double preco, String lote, Long validade) {
		Map<String, Object> item = new java.util.HashMap<>(Map.of("idProduto", produto, "quantidadeMultiplicador", quantidade,
				"valorUnitario", preco, "valorTotal", quantidade * preco));
		item.put("loteProduto", lote);
		item.put("validade", validade);
		return post("/movimento-entrada", Map.of("entrada", Map.of("idTipoMovimentacao", tipos.get("ENTRADA"), "idDeposito", deposito,
				"data", data, "idFornecedor", fornecedor, "notaFiscal", "NF" + sufixo()), "produtos", List.of(item)));
	}

	/** An issue of the product at the given unit value, out of the given lot and expiry ("yyyy-MM-dd", null for none). */
	protected JsonNode sair(String produto, String deposito, double quantidade, double valor, String validade, String lote) {
		Map<String, Object> item = new java.util.HashMap<>(Map.of("idProduto", produto, "quantidadeMultiplicador", quantidade,
				"valorUnitario", valor, "valorTotal", quantidade * valor));
		item.put("validade", validade);
		item.put("lote", lote);
		return post("/movimento-saida", Map.of("saida", Map.of("idTipoMovimentacao", tipos.get("SAIDA"), "idDeposito", deposito, "data", agora,
				"idPessoaRecebedora", pessoa), "produtos", List.of(item)));
	}

	/** Final stock of the product in the depot, as /consulta-estoque computes it (0 when the query has no line). */
	protected double estoque(String produto, String deposito) {
		JsonNode linhas = post("/consulta-estoque/listar", Map.of("numeroPaginaAtual", 1, "registrosPorPagina", 10, "filtrosNegocio",
				Map.of("idProduto", produto, "idDeposito", deposito, "dataInicio", agora - 30 * DIA, "dataFim", agora + DIA)))
				.path("paginaEstoque").path("registros");
		return linhas.size() == 0 ? 0 : linhas.get(0).path("estoqueFinal").asDouble();
	}

	/** The entry line of the product in the depot, picked among the supplier's entries with stock left. */
	protected String entradaProduto(String produto, String deposito) {
		String nome = get("/transferencia-esus/produto/" + produto).path("produto").path("nome").asText();
		for (JsonNode opcao : get("/transferencia-esus/listar-entradas-paginada/" + deposito + "/" + fornecedor + "?registrosPorPagina=1000&nome=" + nome).path("registros")) {
			if (opcao.path("texto").asText().contains(nome + " ")) {
				return opcao.path("valor").asText();
			}
		}
		return null;
	}

	protected double custoMedio(String produto, String deposito) {
		return get("/movimento-saida/custo-medio-produto/" + deposito + "/" + produto).asDouble();
	}

	protected static String mensagens(JsonNode resposta) {
		return resposta.toString();
	}
}
