/*
 * Stand-in for the e-SUS web service: a plain HTTP server (the JDK's com.sun.net.httpserver) answering POST and
 * PUT on {url}/webservices/integracao/cadastrarproduto, cadastrarfornecedor and cadastrarentrada. It checks
 * the client, user and password sent against its settings (hosts.json), keeps each product, supplier and entry
 * it receives by its id, and answers with a status and a body that lists what it stored or what was wrong.
 */
package br.com.seltebex.stubs.hosts;

import br.com.seltebex.stubs.hosts.ServidoresExternos.AcessoEsus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorEsus {

	private static final String CAMINHO = "/webservices/integracao/";

	/** Per operation: the list in the body and the id field of each of its items. */
	private static final Map<String, String[]> OPERACOES = Map.of(
			"cadastrarproduto", new String[] { "produtos", "idProduto" },
			"cadastrarfornecedor", new String[] { "fornecedores", "idFornecedor" },
			"cadastrarentrada", new String[] { "entradas", "idEntrada" });

	private final ServidoresExternos.Esus configuracao;
	/** client -> list name -> id -> item as received */
	private final Map<String, Map<String, Map<String, JsonObject>>> recebidos = new ConcurrentHashMap<>();

	public ServidorEsus(ServidoresExternos.Esus configuracao) {
		this.configuracao = configuracao;
	}

	/** Starts the stand-in with the settings of hosts.json on the given port; stop it with stop(0). */
	public static HttpServer start(int porta) throws IOException {
		return start(porta, ServidoresExternos.lerDoClasspath().esus);
	}

	public static HttpServer start(int porta, ServidoresExternos.Esus configuracao) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(porta), 0);
		ServidorEsus esus = new ServidorEsus(configuracao);
		servidor.createContext("/", esus::atender);
		servidor.start();
		return servidor;
	}

	private void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath();
		int posicao = caminho.indexOf(CAMINHO);
		String[] operacao = posicao < 0 ? null : OPERACOES.get(caminho.substring(posicao + CAMINHO.length()));
		if (operacao == null) {
			ServidoresExternos.responder(troca, 404, erro("Serviço não encontrado: " + caminho));
			return;
		}
		String metodo = troca.getRequestMethod();
		if (!metodo.equals("POST") && !metodo.equals("PUT")) {
			ServidoresExternos.responder(troca, 405, erro("Método não aceito: " + metodo));
			return;
		}

		JsonObject corpo;
		try {
			corpo = JsonParser.parseString(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (RuntimeException e) {
			ServidoresExternos.responder(troca, 400, erro("Corpo JSON inválido."));
			return;
		}
		String cliente = texto(corpo, "cliente");
		if (!acessoValido(cliente, texto(corpo, "usuario"), texto(corpo, "senha"))) {
			ServidoresExternos.responder(troca, 401, erro("Cliente, usuário ou senha inválidos."));
			return;
		}

		String lista = operacao[0];
		String campoId = operacao[1];
		JsonArray itens = corpo.has(lista) && corpo.get(lista).isJsonArray() ? corpo.getAsJsonArray(lista) : new JsonArray();
		List<String> problemas = validar(lista, campoId, itens);
		if (itens.isEmpty()) {
			problemas.add("Nenhum item em '" + lista + "'.");
		}
		if (!problemas.isEmpty()) {
			ServidoresExternos.responder(troca, 400, erro(String.join(" ", problemas)));
			return;
		}

		Map<String, JsonObject> guardados = recebidos.computeIfAbsent(cliente, c -> new ConcurrentHashMap<>())
				.computeIfAbsent(lista, l -> new ConcurrentHashMap<>());
		JsonArray situacoes = new JsonArray();
		int incluidos = 0;
		for (JsonElement item : itens) {
			JsonObject objeto = item.getAsJsonObject();
			String id = objeto.get(campoId).getAsString();
			boolean novo = guardados.put(id, objeto) == null;
			incluidos += novo ? 1 : 0;
			JsonObject situacao = new JsonObject();
			situacao.add(campoId, objeto.get(campoId));
			situacao.addProperty("situacao", novo ? "INCLUIDO" : "ALTERADO");
			situacoes.add(situacao);
		}
		JsonObject resposta = new JsonObject();
		resposta.addProperty("cliente", cliente);
		resposta.addProperty("metodo", metodo);
		resposta.add(lista, situacoes);
		resposta.addProperty("mensagem", incluidos + " incluído(s), " + (itens.size() - incluidos) + " alterado(s).");
		ServidoresExternos.responder(troca, incluidos > 0 ? 201 : 200, resposta.toString());
	}

	private boolean acessoValido(String cliente, String usuario, String senha) {
		for (AcessoEsus acesso : configuracao.acessos) {
			if (acesso.cliente.equals(cliente) && acesso.usuario.equals(usuario) && acesso.senha.equals(senha)) {
				return true;
			}
		}
		return false;
	}

	/** Each item needs its id; an entry also needs dd/MM/yyyy dates and products with id and quantity. */
	private static List<String> validar(String lista, String campoId, JsonArray itens) {
		List<String> problemas = new ArrayList<>();
		for (int i = 0; i < itens.size(); i++) {
			if (!itens.get(i).isJsonObject() || texto(itens.get(i).getAsJsonObject(), campoId) == null) {
				problemas.add(lista + "[" + i + "]: '" + campoId + "' é obrigatório.");
				continue;
			}
			JsonObject item = itens.get(i).getAsJsonObject();
			if (lista.equals("entradas")) {
				for (String data : new String[] { "dataEntrada", "dataCompra" }) {
					if (!dataValida(texto(item, data))) {
						problemas.add(lista + "[" + i + "]: '" + data + "' deve estar no formato dd/MM/yyyy.");
					}
				}
				JsonArray produtos = item.has("produtos") && item.get("produtos").isJsonArray()
						? item.getAsJsonArray("produtos") : new JsonArray();
				for (int j = 0; j < produtos.size(); j++) {
					JsonObject produto = produtos.get(j).getAsJsonObject();
					if (texto(produto, "idProduto") == null || texto(produto, "quantidade") == null) {
						problemas.add(lista + "[" + i + "].produtos[" + j + "]: 'idProduto' e 'quantidade' são obrigatórios.");
					}
				}
			}
		}
		return problemas;
	}

	private static boolean dataValida(String data) {
		if (data == null) {
			return false;
		}
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		formato.setLenient(false);
		try {
			formato.parse(data);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	private static String texto(JsonObject objeto, String campo) {
		JsonElement valor = objeto.get(campo);
		return valor == null || valor.isJsonNull() ? null : valor.getAsString();
	}

	private static String erro(String mensagem) {
		JsonObject corpo = new JsonObject();
		corpo.addProperty("mensagem", mensagem);
		return corpo.toString();
	}
}
