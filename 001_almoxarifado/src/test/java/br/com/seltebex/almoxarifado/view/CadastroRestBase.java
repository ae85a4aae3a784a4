package br.com.seltebex.almoxarifado.view;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.TesteRestBase;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.UUID;

/** Shared steps of the register tests: the client's settings, unique names and the usual look-ups. */
abstract class CadastroRestBase extends TesteRestBase {

	protected static final String PAGINA = "numeroPaginaAtual=1&registrosPorPagina=20";

	protected static String sufixo() {
		return UUID.randomUUID().toString().substring(0, 6).toUpperCase();
	}

	/** The first message of an answer (EsMensagens, or a form that carries them) is a success. */
	protected static void assertSucesso(JsonNode resposta) {
		JsonNode mensagens = resposta.has("esMensagens") ? resposta.get("esMensagens") : resposta;
		assertTrue(mensagens.path("mensagens").path(0).path("sucesso").asBoolean(), resposta.toString());
	}

	protected static void assertMensagem(JsonNode resposta, String mensagem) {
		assertTrue(resposta.toString().contains(mensagem), resposta.toString());
	}

	/** The id of the first row of a listing or select box whose text holds the given text. */
	protected static String idDe(JsonNode registros, String campo, String texto) {
		for (JsonNode registro : registros) {
			if (registro.path(campo).asText().contains(texto)) {
				return registro.has("valor") ? registro.get("valor").asText() : registro.get("id").asText();
			}
		}
		throw new AssertionError(texto + " não está em " + registros);
	}

	/** The client's settings with the state whose TCE tables the updater ships (PR). */
	protected void configurarEstado() {
		JsonNode configuracao = get("/configuracao").get("configuracao");
		Map<String, Object> corpo = Map.of("configuracao", Map.of("estado", "PR", "diferencaOrdemRetirada", "N", "quantidadeLnhasTabelas", 10));
		if (configuracao.get("id").isNull()) {
			assertSucesso(post("/configuracao", corpo));
		} else if (!"PR".equals(configuracao.get("estado").asText())) {
			put("/configuracao", corpo);
		}
	}

	protected String criarClassificacao(String tipo, String nome, String categoria, String idPai) {
		Map<String, Object> classificacao = new java.util.HashMap<>(Map.of("tipo", tipo, "nome", nome, "tempoReposicao", 10, "tempoHistorico", 90, "categoria", categoria));
		if (idPai != null) {
			classificacao.put("idClassificacaoPai", idPai);
		}
		assertSucesso(post("/classificacao", Map.of("classificacao", classificacao)));
		return idDe(get("/classificacao?" + PAGINA + "&ordenacao=classificacao.nome&busca=" + nome).at("/paginaClasificacoes/registros"), "nome", nome);
	}

	/** An expense object of the client: the first one there is, or a new one. */
	protected String objetoDespesa() {
		JsonNode opcoes = get("/produto/listar-objeto-despesa");
		if (opcoes.size() == 0) {
			String categoria = get("/objeto-despesa/opcoes-categoria").get(0).get("valor").asText();
			String tipo = get("/objeto-despesa/opcoes-tipo/" + categoria).get(0).get("valor").asText();
			assertSucesso(post("/objeto-despesa", Map.of("objeto", Map.of("idCategoria", categoria, "idTipo", tipo))));
			opcoes = get("/produto/listar-objeto-despesa");
		}
		return opcoes.get(0).get("valor").asText();
	}

	/** A product with group, subgroup and class of its own; returns its id. */
	protected String criarProduto(String nome) {
		String grupo = criarClassificacao("GRUPO", "Grupo " + nome, "OUTROS", null);
		String subgrupo = criarClassificacao("SUBGRUPO", "Sub " + nome, "OUTROS", grupo);
		String classe = criarClassificacao("CLASSE", "Classe " + nome, "OUTROS", subgrupo);
		assertSucesso(post("/produto", Map.of("produto", Map.of("nome", nome, "idGrupo", grupo, "idSubGrupo", subgrupo, "idClasse", classe,
				"idObjeto", objetoDespesa(), "estoqueMinimo", 1, "estoqueMaximo", 10, "tempoReposicao", 5, "tempoHistorico", 30, "bloqueado", "N"))));
		return idDe(get("/produto?" + PAGINA + "&ordenacao=produto.nome&busca=" + nome).at("/paginaProdutos/registros"), "nome", nome);
	}

	protected String criarCentroCusto(String nome, String tipo) {
		JsonNode resposta = post("/centro-custo", Map.of("centro", Map.of("nome", nome, "tipo", tipo, "exercicio", 2026, "ativo", "S")));
		assertSucesso(resposta);
		return resposta.at("/centro/id").asText();
	}

	/** Audit rows (LOG) written for one record and one action (0 insert, 1 update, 2 delete). */
	protected static int linhasLog(String tabela, String id, int acao) throws Exception {
		ConfiguracaoDTO configuracao = new ConfiguracaoFactory().lerConfigProperties();
		try (Connection conexao = DriverManager.getConnection(configuracao.getBdUrl(), configuracao.getBdUsuario(), configuracao.getBdSenha());
				PreparedStatement consulta = conexao.prepareStatement("SELECT COUNT(*) FROM LOG WHERE NOMETABELA = ? AND VALORCHAVEPRIMARIA = ? AND ACAO = ?")) {
			consulta.setString(1, tabela);
			consulta.setString(2, id);
			consulta.setInt(3, acao);
			try (ResultSet resultado = consulta.executeQuery()) {
				resultado.next();
				return resultado.getInt(1);
			}
		}
	}
}
