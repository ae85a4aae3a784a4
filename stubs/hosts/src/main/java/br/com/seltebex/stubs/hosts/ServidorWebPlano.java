/*
 * Stand-in for the WebPlano accounting API: a plain HTTP server (the JDK's com.sun.net.httpserver).
 * POST {base}/auth/login with {"key": ...} issues an unsigned token (with "exp" in seconds) for a key of its
 * settings (hosts.json); GET {base}/liquidacao/numero/{n}?exercicioLiquidacao={ano}, with a token it issued as
 * "Authorization: Bearer", answers {"sucesso": true, "dados": {...}} with the liquidation it holds for that
 * number, year and x-entity-uuid. Errors come as {"nome", "codigoResposta", "mensagem", ...}.
 */
package br.com.seltebex.stubs.hosts;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorWebPlano {

	private static final String LOGIN = "/auth/login";
	private static final String LIQUIDACAO = "/liquidacao/numero/";

	private final ServidoresExternos.WebPlano configuracao;
	private final Set<String> tokensEmitidos = ConcurrentHashMap.newKeySet();

	public ServidorWebPlano(ServidoresExternos.WebPlano configuracao) {
		this.configuracao = configuracao;
	}

	/** Starts the stand-in with the settings of hosts.json on the given port; stop it with stop(0). */
	public static HttpServer start(int porta) throws IOException {
		return start(porta, ServidoresExternos.lerDoClasspath().webPlano);
	}

	public static HttpServer start(int porta, ServidoresExternos.WebPlano configuracao) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(porta), 0);
		ServidorWebPlano webPlano = new ServidorWebPlano(configuracao);
		servidor.createContext("/", webPlano::atender);
		servidor.start();
		return servidor;
	}

	private void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		try {
			if (caminho.endsWith(LOGIN) && troca.getRequestMethod().equals("POST")) {
				login(troca);
			} else if (caminho.contains(LIQUIDACAO) && troca.getRequestMethod().equals("GET")) {
				liquidacao(troca, caminho.substring(caminho.indexOf(LIQUIDACAO) + LIQUIDACAO.length()));
			} else {
				ServidoresExternos.responder(troca, 404, erro("NaoEncontrado", 404, "Serviço não encontrado: " + caminho, caminho));
			}
		} catch (RuntimeException e) {
			ServidoresExternos.responder(troca, 400, erro("RequisicaoInvalida", 400, String.valueOf(e.getMessage()), caminho));
		}
	}

	private void login(HttpExchange troca) throws IOException {
		JsonObject corpo = JsonParser.parseString(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
				.getAsJsonObject();
		JsonElement chave = corpo.get("key");
		if (chave == null || chave.isJsonNull() || !configuracao.chaves.contains(chave.getAsString())) {
			ServidoresExternos.responder(troca, 401, erro("ChaveInvalida", 401, "Chave de acesso inválida.", "auth/login"));
			return;
		}
		JsonObject conteudo = new JsonObject();
		conteudo.addProperty("sub", chave.getAsString());
		conteudo.addProperty("jti", UUID.randomUUID().toString());
		conteudo.addProperty("exp", System.currentTimeMillis() / 1000 + configuracao.validadeTokenMinutos * 60L);
		String token = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(conteudo.toString()) + ".";
		tokensEmitidos.add(token);

		JsonObject dados = new JsonObject();
		dados.addProperty("token", token);
		JsonObject resposta = new JsonObject();
		resposta.addProperty("sucesso", "true");
		resposta.add("dados", dados);
		ServidoresExternos.responder(troca, 200, resposta.toString());
	}

	private void liquidacao(HttpExchange troca, String numeroTexto) throws IOException {
		String cabecalho = troca.getRequestHeaders().getFirst("Authorization");
		if (cabecalho == null || !tokensEmitidos.contains(cabecalho.replaceFirst("^Bearer ", "").trim())) {
			ServidoresExternos.responder(troca, 401, erro("TokenInvalido", 401, "Token de acesso ausente ou não emitido por este serviço.", "liquidacao"));
			return;
		}
		int numero = Integer.parseInt(numeroTexto);
		String exercicio = parametro(troca, "exercicioLiquidacao");
		String entidade = troca.getRequestHeaders().getFirst("x-entity-uuid");
		for (JsonObject liquidacao : configuracao.liquidacoes) {
			boolean mesmoNumero = liquidacao.has("numero") && liquidacao.get("numero").getAsInt() == numero;
			boolean mesmoExercicio = exercicio == null
					|| (liquidacao.has("exercicioLiquidacao") && liquidacao.get("exercicioLiquidacao").getAsString().equals(exercicio));
			boolean mesmaEntidade = !liquidacao.has("entidadeUuid")
					|| liquidacao.get("entidadeUuid").getAsString().equalsIgnoreCase(String.valueOf(entidade));
			if (mesmoNumero && mesmoExercicio && mesmaEntidade) {
				JsonObject dados = liquidacao.deepCopy();
				dados.remove("entidadeUuid");
				JsonObject resposta = new JsonObject();
				resposta.addProperty("sucesso", true);
				resposta.add("dados", dados);
				ServidoresExternos.responder(troca, 200, resposta.toString());
				return;
			}
		}
		ServidoresExternos.responder(troca, 404, erro("LiquidacaoNaoEncontrada", 404,
				"Liquidação " + numero + (exercicio == null ? "" : "/" + exercicio) + " não encontrada.", "liquidacao"));
	}

	private static String base64(String texto) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
	}

	private static String parametro(HttpExchange troca, String nome) {
		String consulta = troca.getRequestURI().getQuery();
		if (consulta != null) {
			for (String par : consulta.split("&")) {
				String[] chaveValor = par.split("=", 2);
				if (chaveValor[0].equals(nome) && chaveValor.length == 2) {
					return chaveValor[1];
				}
			}
		}
		return null;
	}

	private static String erro(String nome, int codigo, String mensagem, String servico) {
		JsonObject corpo = new JsonObject();
		corpo.addProperty("nome", nome);
		corpo.addProperty("propagavel", true);
		corpo.addProperty("codigoResposta", String.valueOf(codigo));
		corpo.addProperty("mensagem", mensagem);
		corpo.addProperty("nomeServico", servico);
		corpo.addProperty("idSolicitacao", UUID.randomUUID().toString());
		return corpo.toString();
	}
}
