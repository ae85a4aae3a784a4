/*
 * Builds prerequisite records in dependency order, each through the service's routes, and hands
 * their ids to depot tests. The classification tree and expense object are made once and kept in
 * static fields, shared by every subclass for the rest of the run. produto needs them, and entrada
 * chains a movement type, a legal person with a generated tax number, a supplier and finally an
 * entry. Records are looked up after creation by a name made unique with unico, and the first
 * match's id is taken.
 */
package br.com.seltebex.almoxarifado.view.deposito;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Map;

/**
 * Data that the depot tests need, created through the service's own routes: the client's settings, a
 * product with its classification and expense object, depots and a stock entry. Names carry a unique
 * suffix because the database is kept between runs.
 */
public abstract class TesteDepositoBase extends TesteRestBase {

	protected static final String CIDADE = "4106902";

	/**
	 * Stay null until garantirClassificacaoEObjeto fills them; idClasse is the field that method
	 * checks to skip the work on later calls.
	 */
	private static String idClasse;
	private static String idSubgrupo;
	private static String idGrupo;
	private static String idObjeto;

	/**
	 * Writes nanoTime in base 36 and keeps the last eight characters, the ones that change fastest
	 * between calls, in upper case.
	 */
	protected static String unico() {
		String texto = Long.toString(System.nanoTime(), 36).toUpperCase();
		return texto.substring(texto.length() - 8);
	}

	protected static String texto(JsonNode no, String campo) {
		// Jackson's path returns a missing node for an absent field, and asText then gives an
		// empty string, not null.
		return no.path(campo).asText();
	}

	protected static void assertMensagem(JsonNode resposta, String mensagem) {
		// Passes when the message appears anywhere in the serialized response, including inside
		// other fields; on failure the whole response is shown.
		assertTrue(resposta.toString().contains(mensagem), resposta.toString());
	}

	protected void garantirConfiguracao() {
		// An existing settings record has a textual id; in that case nothing is posted, so
		// settings saved before are kept.
		if (get("/configuracao").path("configuracao").path("id").isTextual()) {
			return;
		}
		post("/configuracao", Map.of("configuracao", Map.of("estado", "PR", "diferencaOrdemRetirada", "N",
				"quantidadeLnhasTabelas", 10)));
	}

	protected String deposito(String nome, String sigla) {
		JsonNode resposta = post("/deposito", Map.of("deposito", Map.of("nome", nome, "sigla", sigla,
				"virtual", "S", "ativo", "S", "principal", "N")));
		// Compares the echoed abbreviation so a refused save fails here, not later when the empty
		// id is used.
		assertEquals(sigla, texto(resposta.path("deposito"), "sigla"), resposta.toString());
		return texto(resposta.path("deposito"), "id");
	}

	private String classificacao(String tipo, String nome, String idPai) {
		// Copied into a HashMap because the parent id is only added for the two lower levels; the
		// top group has none.
		Map<String, Object> vo = new java.util.HashMap<>(Map.of("tipo", tipo, "nome", nome, "categoria", "OUTROS",
				"tempoReposicao", 1, "tempoHistorico", 1));
		if (idPai != null) {
			vo.put("idClassificacaoPai", idPai);
		}
		assertMensagem(post("/classificacao", Map.of("classificacao", vo)), "sucesso");
		JsonNode lista = get("/classificacao?numeroPaginaAtual=1&registrosPorPagina=10&ordenacao=nome&busca=" + nome);
		// Takes the first record of a search by name, which is only this one because the name
		// carries the run's suffix.
		return texto(lista.path("paginaClasificacoes").path("registros").get(0), "id");
	}

	private void garantirClassificacaoEObjeto() {
		if (idClasse != null) {
			return;
		}
		garantirConfiguracao();
		String sufixo = unico();
		// Each level is created with the one above as parent, so the order group, subgroup, class
		// cannot change.
		idGrupo = classificacao("GRUPO", "GrupoDep" + sufixo, null);
		idSubgrupo = classificacao("SUBGRUPO", "SubgrupoDep" + sufixo, idGrupo);
		idClasse = classificacao("CLASSE", "ClasseDep" + sufixo, idSubgrupo);
		String listagem = "/objeto-despesa?numeroPaginaAtual=1&registrosPorPagina=1&ordenacao=id";
		// Creates an expense object only when none exists, using the first category whose type
		// list is not empty.
		if (get(listagem).path("paginaObjetos").path("registros").isEmpty()) {
			for (JsonNode categoria : get("/objeto-despesa/opcoes-categoria")) {
				JsonNode tipos = get("/objeto-despesa/opcoes-tipo/" + texto(categoria, "valor"));
				if (!tipos.isEmpty()) {
					post("/objeto-despesa", Map.of("objeto", Map.of("idCategoria", texto(categoria, "valor"),
							"idTipo", texto(tipos.get(0), "valor"))));
					break;
				}
			}
		}
		// Takes the first object by id, which may be an older one and not the one just created.
		idObjeto = texto(get(listagem).path("paginaObjetos").path("registros").get(0), "id");
	}

	protected String produto(String nome) {
		garantirClassificacaoEObjeto();
		assertMensagem(post("/produto", Map.of("produto", Map.ofEntries(Map.entry("nome", nome),
				Map.entry("idGrupo", idGrupo), Map.entry("idSubGrupo", idSubgrupo), Map.entry("idClasse", idClasse),
				Map.entry("idObjeto", idObjeto), Map.entry("estoqueMinimo", 1), Map.entry("estoqueMaximo", 10),
				Map.entry("tempoReposicao", 1), Map.entry("tempoHistorico", 1), Map.entry("bloqueado", "N"),
				Map.entry("generico", "N"), Map.entry("validadeObrigatoria", "N")))), "sucesso");
		JsonNode opcoes = get("/deposito/listar-produtos-paginados?numeroPaginaAtual=1&registrosPorPagina=10&nome=" + nome);
		// The product id is the option value of the depot's product list, found by the unique
		// name.
		return texto(opcoes.path("registros").get(0), "valor");
	}

	private static String cnpj() {
		int[] digitos = new int[14];
		// Eight digits from nanoTime, padded with leading zeros, plus the branch digits "0001"
		// give the twelve base digits.
		String base = String.format("%08d", Math.floorMod(System.nanoTime(), 100_000_000L)) + "0001";
		for (int i = 0; i < 12; i++) {
			digitos[i] = base.charAt(i) - '0';
		}
		for (int n = 12; n <= 13; n++) {
			int soma = 0;
			for (int i = 0; i < n; i++) {
				// Weights run 2 to 9 from the right and then start again at 2, the usual rule for
				// this tax number. For base 123456780001 the first sum is 222, and 222 mod 11 is
				// 2, giving check digit 9. The second sum is 237, and 237 mod 11 is 6, giving 5,
				// so the result is 12345678000195.
				soma += digitos[i] * ((n - 1 - i) % 8 + 2);
			}
			// A remainder of 0 or 1 gives check digit 0; any other remainder r gives 11 minus r.
			digitos[n] = soma % 11 < 2 ? 0 : 11 - soma % 11;
		}
		StringBuilder texto = new StringBuilder();
		for (int digito : digitos) {
			texto.append(digito);
		}
		return texto.toString();
	}

	/** A stock entry of the product in the depot, made through /movimento-entrada. */
	protected void entrada(String idDeposito, String idProduto) {
		String sufixo = unico();
		String idTipo = texto(post("/tipo-movimentacao", Map.of("tipoMovimentacao", Map.of("nome", "EntradaDep" + sufixo,
				"categoria", "OUTROS", "tipo", "ENTRADA"))).path("tipoMovimentacao"), "id");
		// The same number is used for the person and for the supplier's cnpj field.
		String documento = cnpj();
		assertMensagem(post("/pessoa", Map.of("pessoa", Map.of("tipo", "JURIDICA", "nome", "FornecedorDep" + sufixo,
				"cpfCnpj", documento))), "sucesso");
		// The new person is found by its unique name, because its id is needed for the supplier
		// record.
		JsonNode pessoas = get("/pessoa?numeroPaginaAtual=1&registrosPorPagina=1&ordenacao=nome&busca=FornecedorDep" + sufixo);
		String idFornecedor = texto(post("/fornecedor", Map.of("fornecedor", Map.of("pessoaFornecedor",
				texto(pessoas.path("paginaPessoas").path("registros").get(0), "id"), "tipoFornecedor", "JURIDICA",
				"nomeFantasia", "FornecedorDep" + sufixo, "cnpj", documento))).path("fornecedor"), "id");
		// Five units at 2 each give the total of 10 sent with the line.
		assertMensagem(post("/movimento-entrada", Map.of("entrada", Map.of("idTipoMovimentacao", idTipo,
				"origem", "MANUAL", "idDeposito", idDeposito, "data", System.currentTimeMillis(),
				"idFornecedor", idFornecedor, "saidaImediata", "N"), "produtos", java.util.List.of(Map.of("sequencia", 1,
				"idProduto", idProduto, "quantidadeMultiplicador", 5, "valorUnitario", 2, "valorTotal", 10)))), "sucesso");
	}
}
