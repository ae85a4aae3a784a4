/*
 * Builds the registers and movements that ConsultasRestTest queries, all in the constructor,
 * through the REST routes plus a few direct SQL lookups. The order is fixed: configuration,
 * classification tree, products, movement types, supplier, cost centre and depots come first. Then
 * the entries go in before the exits that draw on them, and last comes the address of one entry. A
 * random 8-character suffix keeps names unique, so repeated runs on one database do not collide
 * and the SQL lookups by name find this run's rows. Ids a POST does not return are read back by
 * name over JDBC. Most writes go through ok, so a refused register fails set-up at once.
 */
package br.com.seltebex.almoxarifado.consulta;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * Registers and movements that the query tests read, put in over the service's own routes with unique names:
 * in depot "deposito", product "produto" gets entries of 10 at 2.00 (10 Jan) and 5 at 4.00 (10 Feb) and an issue
 * of 6 at 2.6667 (20 Feb) to cost centre "centro"; its entry of 5 is kept at an address. In depot "depositoAbc",
 * products of the same group get 1 at 200.00 issued ("produtoValorAlto": few units of high value) and 20 at 3.00 issued
 * ("produtoValorBaixo": many units of low value, lot L1, expiring 31 Mar). The year is the current one, or the last one while 20 Feb is still ahead.
 */
class MovimentosConsulta {

	final int ano;
	final String deposito, depositoAbc, centro, grupo, produto, produtoValorAlto, produtoValorBaixo;

	private final TestRestTemplate rest;
	private final HttpHeaders cabecalho;
	private final String sufixo = UUID.randomUUID().toString().substring(0, 8);

	MovimentosConsulta(TestRestTemplate rest, HttpHeaders cabecalho) throws Exception {
		this.rest = rest;
		this.cabecalho = cabecalho;
		LocalDate hoje = LocalDate.now();
		// Movements fall on 10 Jan, 10 Feb and 20 Feb. Until the day after 20 Feb the previous
		// year is used, so none of them lies in the future. isAfter is strict, so 20 Feb itself
		// still takes the previous year.
		ano = hoje.isAfter(LocalDate.of(hoje.getYear(), 2, 20)) ? hoje.getYear() : hoje.getYear() - 1;

		// Creates the configuration only when the answer carries an explicit JSON null id. A
		// missing node gives a MissingNode, whose isNull() is false, so no POST happens then.
		if (chamar(HttpMethod.GET, "/configuracao", null).path("configuracao").path("id").isNull()) {
			chamar(HttpMethod.POST, "/configuracao", Map.of("configuracao", m("estado", "PR", "quantidadeLnhasTabelas", 10,
					"diferencaOrdemRetirada", "N", "tamanhoMaximoAnexo", 5, "conferenciaCega", "N", "permiteCadastrarProduto", "S")));
		}
		// Three-level tree GRUPO → SUBGRUPO → CLASSE, each level created under the id of the level
		// before.
		grupo = classificacao("GRUPO", null);
		String subgrupo = classificacao("SUBGRUPO", grupo);
		String classe = classificacao("CLASSE", subgrupo);
		chamar(HttpMethod.POST, "/objeto-despesa", Map.of("objeto", m("idCategoria", "ee4f21c4-8d63-cd33-85cc-f0bfb26414f9",
				"idTipo", "65cd9f74-f75a-90a2-caa8-397cf076729c")));
		// The product needs an expense object. This query takes the first row the table returns,
		// which need not be the one just posted.
		String objeto = id("select idtceobjetodespesa from tce_objetodespesa limit 1");
		produto = produto("Papel", grupo, subgrupo, classe, objeto);
		produtoValorAlto = produto("Clipe", grupo, subgrupo, classe, objeto);
		produtoValorBaixo = produto("Toner", grupo, subgrupo, classe, objeto);

		String entrada = chamar(HttpMethod.POST, "/tipo-movimentacao", Map.of("tipoMovimentacao",
				m("nome", "Compra " + sufixo, "categoria", "OUTROS", "tipo", "ENTRADA"))).at("/tipoMovimentacao/id").asText();
		String saida = chamar(HttpMethod.POST, "/tipo-movimentacao", Map.of("tipoMovimentacao",
				m("nome", "Consumo " + sufixo, "categoria", "OUTROS", "tipo", "SAIDA"))).at("/tipoMovimentacao/id").asText();
		// Looks the supplier up by CNPJ first, so later runs reuse it instead of creating the
		// person and supplier again.
		String fornecedor = id("select idfornecedor from fornecedor where cnpj = ?", "11444777000161");
		if (fornecedor == null) {
			chamar(HttpMethod.POST, "/pessoa", Map.of("pessoa", m("tipo", "JURIDICA", "nome", "Fornecedora consultas", "cpfCnpj", "11444777000161")));
			fornecedor = chamar(HttpMethod.POST, "/fornecedor", Map.of("fornecedor", m("pessoaFornecedor",
					id("select idpessoa from pessoa where cpfcnpj = ?", "11444777000161"), "tipoFornecedor", "JURIDICA",
					"nomeFantasia", "Fornecedora consultas", "cnpj", "11444777000161"))).at("/fornecedor/id").asText();
		}
		centro = chamar(HttpMethod.POST, "/centro-custo", Map.of("centro", m("nome", "Centro " + sufixo, "tipo", "LOCAL")))
				.at("/centro/id").asText();
		deposito = deposito("Deposito " + sufixo, sufixo);
		depositoAbc = deposito("Deposito ABC " + sufixo, "A" + sufixo);

		entrar(entrada, fornecedor, deposito, "01-10", m("sequencia", 1, "idProduto", produto, "quantidadeMultiplicador", 10,
				"valorUnitario", 2, "valorTotal", 20));
		entrar(entrada, fornecedor, deposito, "02-10", m("sequencia", 1, "idProduto", produto, "quantidadeMultiplicador", 5,
				"valorUnitario", 4, "valorTotal", 20));
		// The unit value 2.6667 is the average after both entries, 40 / 15, and 6 × 2.6667 ≈ 16.
		sair(saida, deposito, "02-20", m("sequencia", 1, "idProduto", produto, "quantidadeMultiplicador", 6, "valorUnitario", 2.6667,
				"valorTotal", 16));
		entrar(entrada, fornecedor, depositoAbc, "02-10", m("sequencia", 1, "idProduto", produtoValorAlto, "quantidadeMultiplicador", 1,
				"valorUnitario", 200, "valorTotal", 200));
		entrar(entrada, fornecedor, depositoAbc, "02-10", m("sequencia", 1, "idProduto", produtoValorBaixo, "quantidadeMultiplicador", 20,
				"valorUnitario", 3, "valorTotal", 60, "loteProduto", "L1", "validade", ano + "-03-31T12:00:00.000+00:00"));
		sair(saida, depositoAbc, "02-20", m("sequencia", 1, "idProduto", produtoValorAlto, "quantidadeMultiplicador", 1,
				"valorUnitario", 200, "valorTotal", 200));
		// Issues 19 of the 20 Toner units from lot L1, leaving 1 for the expiry query. The exit
		// names the lot with 'lote', where the entry used 'loteProduto'.
		sair(saida, depositoAbc, "02-20", m("sequencia", 1, "idProduto", produtoValorBaixo, "quantidadeMultiplicador", 19,
				"valorUnitario", 3, "valorTotal", 57, "lote", "L1", "validade", ano + "-03-31T12:00:00.000+00:00"));

		// Creates the address, then the link of the product to it, then the link of the 5-unit
		// entry (found by its quantity) to that address. The order matters because each call needs
		// the id returned by the one before.
		String endereco = chamar(HttpMethod.POST, "/deposito-endereco", Map.of("endereco", m("idDeposito", deposito,
				"descricao", "Prateleira", "endereco", "A-" + sufixo, "codigoBarras", "END" + sufixo, "bloqueado", "N")))
				.at("/endereco/id").asText();
		String enderecoProduto = chamar(HttpMethod.POST, "/endereco-produto", Map.of("enderecoProduto", m("idDeposito", deposito,
				"idEndereco", endereco, "idProduto", produto))).at("/enderecoProduto/id").asText();
		ok(chamar(HttpMethod.POST, "/endereco-entrada-produto", Map.of("enderecoEntrada", m("idEnderecoProduto", enderecoProduto,
				"idEntradaProduto", id("select identradaproduto from entradaproduto where idproduto = ? and quantidade = 5", produto))))
				.path("esMensagens"));
	}

	/** Epoch milliseconds of a day of the test year, as the query forms take them. */
	long dia(String mesDia) {
		// Example: with ano Y, '02-01' gives midnight of 1 Feb of Y in the JVM's default zone, in
		// milliseconds.
		return LocalDate.parse(ano + "-" + mesDia).atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * Sends the shared auth headers and returns the body as a JSON tree. TestRestTemplate does not
	 * throw on HTTP error statuses, so an error shows up as the body the callers then check.
	 */
	JsonNode chamar(HttpMethod metodo, String caminho, Object corpo) {
		return rest.exchange(caminho, metodo, new HttpEntity<>(corpo, cabecalho), JsonNode.class).getBody();
	}

	/**
	 * Creates a classification named tipo plus the suffix, with pai as its parent (null for a
	 * group), and reads its id back by that unique name.
	 */
	private String classificacao(String tipo, String pai) throws Exception {
		String nome = tipo + " " + sufixo;
		ok(chamar(HttpMethod.POST, "/classificacao", Map.of("classificacao", m("tipo", tipo, "nome", nome, "tempoReposicao", 1,
				"tempoHistorico", 12, "categoria", "OUTROS", "idClassificacaoPai", pai))));
		return id("select idclassificacaoproduto from classificacaoproduto where nome = ?", nome);
	}

	/**
	 * The minimum stock of 10 is what puts Papel's 9 units on the below-minimum list.
	 */
	private String produto(String nome, String grupo, String subgrupo, String classe, String objeto) throws Exception {
		ok(chamar(HttpMethod.POST, "/produto", Map.of("produto", m("nome", nome + " " + sufixo, "idGrupo", grupo,
				"idSubGrupo", subgrupo, "idClasse", classe, "idObjeto", objeto, "estoqueMinimo", 10, "estoqueMaximo", 100,
				"tempoReposicao", 1, "tempoHistorico", 24, "bloqueado", "N", "generico", "N", "validadeObrigatoria", "N"))));
		return id("select idproduto from produto where nome = ?", nome + " " + sufixo);
	}

	/**
	 * Depots are virtual, active and not principal. The ABC depot gets sigla 'A' + suffix so the
	 * two depots' siglas differ.
	 */
	private String deposito(String nome, String sigla) throws Exception {
		ok(chamar(HttpMethod.POST, "/deposito", Map.of("deposito", m("nome", nome, "sigla", sigla, "virtual", "S",
				"ativo", "S", "principal", "N"))).path("esMensagens"));
		return id("select iddeposito from deposito where nome = ?", nome);
	}

	/**
	 * Sends the entry header with one item. The time is noon UTC, so the calendar day stays the
	 * same in any zone within twelve hours of UTC.
	 */
	private void entrar(String tipo, String fornecedor, String deposito, String mesDia, Map<String, Object> item) {
		ok(chamar(HttpMethod.POST, "/movimento-entrada", Map.of("entrada", m("idTipoMovimentacao", tipo, "idDeposito", deposito,
				"data", ano + "-" + mesDia + "T12:00:00.000+00:00", "idFornecedor", fornecedor, "origem", "MANUAL"),
				"produtos", List.of(item))));
	}

	/**
	 * Sends an exit to cost centre centro, dated at noon UTC like the entries.
	 */
	private void sair(String tipo, String deposito, String mesDia, Map<String, Object> item) {
		ok(chamar(HttpMethod.POST, "/movimento-saida", Map.of("saida", m("idTipoMovimentacao", tipo, "idDeposito", deposito,
				"idCentroCusto", centro, "data", ano + "-" + mesDia + "T12:00:00.000+00:00", "origem", "MANUAL"),
				"produtos", List.of(item))));
	}

	/**
	 * Passes when the JSON text contains sucesso":true anywhere in the node given, whether that is
	 * the whole answer or only its esMensagens part.
	 */
	private static void ok(JsonNode mensagens) {
		assertTrue(mensagens.toString().contains("sucesso\":true"), mensagens.toString());
	}

	/**
	 * Builds a map from alternating key and value arguments, keeping their order. Unlike Map.of,
	 * it accepts null values, such as a group's null parent. An odd count fails with
	 * ArrayIndexOutOfBoundsException, and a non-String key fails with ClassCastException.
	 */
	private static Map<String, Object> m(Object... chavesValores) {
		Map<String, Object> mapa = new LinkedHashMap<>();
		for (int i = 0; i < chavesValores.length; i += 2) {
			mapa.put((String) chavesValores[i], chavesValores[i + 1]);
		}
		return mapa;
	}

	/**
	 * Opens a fresh JDBC connection from the configured URL and credentials on each call and binds
	 * parametros to 1-based slots. Returns the first column of the first row as text, or null when
	 * no row matches.
	 */
	private static String id(String sql, Object... parametros) throws Exception {
		ConfiguracaoDTO configuracao = new ConfiguracaoFactory().lerConfigProperties();
		try (Connection conexao = DriverManager.getConnection(configuracao.getBdUrl(), configuracao.getBdUsuario(), configuracao.getBdSenha());
				PreparedStatement consulta = conexao.prepareStatement(sql)) {
			for (int i = 0; i < parametros.length; i++) {
				consulta.setObject(i + 1, parametros[i]);
			}
			try (ResultSet resultado = consulta.executeQuery()) {
				return resultado.next() ? resultado.getString(1) : null;
			}
		}
	}
}
