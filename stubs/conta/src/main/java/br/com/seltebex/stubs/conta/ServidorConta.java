/*
 * Stand-in for the sign-in service ("conta"): a plain HTTP server (the JDK's com.sun.net.httpserver) that
 * answers the /contaBackend/... paths the project calls, from the users, clients and roles of its settings
 * (conta.json). It grants every permission check, always answers false to the licence check, and gives
 * tokens made with TokenServico, carrying the user's client in the claim dadosSistema_<id of the system>.
 * Start: java -jar stubs/conta/target/conta-1.0.0-exec.jar [settings.json]; tests call start(port).
 */
package br.com.seltebex.stubs.conta;

import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.autorizacao.util.jwt.DadosPorSistema;
import br.com.seltebex.autorizacao.util.jwt.TokenJwt;
import br.com.seltebex.autorizacao.util.jwt.TokenServico;
import br.com.seltebex.stubs.conta.ConfiguracaoConta.Cliente;
import br.com.seltebex.stubs.conta.ConfiguracaoConta.Papel;
import br.com.seltebex.stubs.conta.ConfiguracaoConta.Usuario;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.model.Competencia;
import br.com.seltebex.utils.tratamento.TrataString;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ServidorConta {

	private static final String PREFIXO = "/contaBackend/";
	private static final String JSON = "application/json; charset=UTF-8";
	private static final String TEXTO = "text/plain; charset=UTF-8";

	private final ConfiguracaoConta configuracao;
	private final Gson gson = new Gson();

	public ServidorConta(ConfiguracaoConta configuracao) {
		this.configuracao = configuracao;
	}

	public static void main(String[] args) throws IOException {
		ConfiguracaoConta configuracao = args.length > 0 ? ConfiguracaoConta.lerDoArquivo(Path.of(args[0]))
				: ConfiguracaoConta.lerDoClasspath();
		start(configuracao.getPorta(), configuracao);
		System.out.println("Serviço de conta (stand-in) em http://localhost:" + configuracao.getPorta() + PREFIXO);
	}

	/** Starts the stand-in with the settings of conta.json on the given port; stop it with stop(0). */
	public static HttpServer start(int porta) throws IOException {
		return start(porta, ConfiguracaoConta.lerDoClasspath());
	}

	public static HttpServer start(int porta, ConfiguracaoConta configuracao) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(porta), 0);
		ServidorConta conta = new ServidorConta(configuracao);
		servidor.createContext(PREFIXO, conta::atender);
		servidor.start();
		return servidor;
	}

	private void atender(HttpExchange troca) throws IOException {
		try {
			String[] partes = troca.getRequestURI().getPath().substring(PREFIXO.length()).split("/");
			String rota = partes[0];
			if ("POST".equals(troca.getRequestMethod()) && "verificarPermissao".equals(rota)) {
				verificarPermissao(troca);
			} else if (rota.equals("aLicencaEstaValida")) {
				// the licence check stays in force: this stand-in never grants a licence
				responder(troca, 200, "false", JSON);
			} else if (rota.equals("sessaoJwt") && partes.length == 2) {
				Usuario usuario = configuracao.usuario(partes[1]).orElse(null);
				if (usuario == null) {
					responder(troca, 404, "Usuário não encontrado", TEXTO);
				} else {
					String idCliente = usuario.clientes.isEmpty() ? null : usuario.clientes.get(0);
					responderToken(troca, criarToken(usuario, SistemaIds.ALMOXARIFADO.getIdSistema(), idCliente));
				}
			} else if (rota.equals("usuarios") && partes.length == 3 && partes[1].equals("nome-usuario-por-idusuario")) {
				responderTextoDoUsuario(troca, partes[2], u -> u.nome);
			} else if (rota.equals("usuarios") && partes.length == 3 && partes[1].equals("login-usuario-por-idusuario")) {
				responderTextoDoUsuario(troca, partes[2], u -> u.login);
			} else if (rota.equals("usuarios") && partes.length == 5 && partes[1].equals("id-usuario")) {
				Usuario usuario = usuarioPorCpf(partes[2], partes[4]);
				responder(troca, usuario == null ? 404 : 200, usuario == null ? "" : gson.toJson(usuario.id), JSON);
			} else if (rota.equals("usuarios") && partes.length == 5 && partes[1].equals("dados-basicos-usuario-log")) {
				Usuario usuario = usuarioPorCpf(partes[2], partes[4]);
				responder(troca, usuario == null ? 404 : 200, usuario == null ? "" : gson.toJson(registroUsuario(usuario)), JSON);
			} else if (rota.equals("cliente") && partes.length == 3 && partes[1].equals("id-sca")) {
				Cliente cliente = configuracao.cliente(partes[2]).orElse(null);
				responder(troca, cliente == null ? 404 : 200, cliente == null ? "" : String.valueOf(cliente.idSca), TEXTO);
			} else {
				atenderComToken(troca, partes);
			}
		} catch (RuntimeException e) {
			responder(troca, 400, String.valueOf(e.getMessage()), TEXTO);
		}
	}

	/** The routes that need the caller's token. */
	private void atenderComToken(HttpExchange troca, String[] partes) throws IOException {
		TokenJwt token = lerToken(troca);
		Usuario usuario = token == null ? null : configuracao.usuario(token.getIdUsuario()).orElse(null);
		if (usuario == null) {
			responder(troca, 401, "Token ausente, inválido ou de usuário desconhecido", TEXTO);
			return;
		}
		String rota = partes[0];
		if (rota.equals("logOff")) {
			responder(troca, 200, "", TEXTO);
		} else if (rota.equals("usuario-administrador") && partes.length == 3) {
			responder(troca, 200, String.valueOf(usuario.administrador && usuario.pertenceAoCliente(partes[2])), TEXTO);
		} else if (rota.equals("papeis") && partes.length == 4 && partes[1].equals("id-papeis-usuario-sistema")) {
			List<String> ids = configuracao.getPapeis().stream()
					.filter(papel -> papel.idCliente.equalsIgnoreCase(partes[2]) && usuario.papeis.contains(papel.id))
					.map(papel -> papel.id).collect(Collectors.toList());
			responder(troca, 200, gson.toJson(ids), JSON);
		} else if (rota.equals("usuarios") && partes.length == 2 && partes[1].equals("usuario-data")) {
			responder(troca, 200, gson.toJson(usuario.dataCadastro), JSON);
		} else if (rota.equals("configuracao-envio-email") && partes.length == 2) {
			JsonObject email = configuracao.cliente(partes[1]).map(c -> c.configuracaoEnvioEmail).orElse(null);
			responder(troca, email == null ? 404 : 200, email == null ? "" : email.toString(), JSON);
		} else if (rota.equals("listarSistemas")) {
			Map<String, String> sistema = new LinkedHashMap<>();
			sistema.put("idSistema", SistemaIds.ALMOXARIFADO.getIdSistemaString());
			sistema.put("nome", SistemaIds.ALMOXARIFADO.name());
			responder(troca, 200, gson.toJson(List.of(sistema)), JSON);
		} else if (rota.equals("listar-clientes-por-sistema") && partes.length == 2) {
			List<Map<String, Object>> clientes = configuracao.getClientes().stream()
					.filter(c -> usuario.pertenceAoCliente(c.id)).map(this::registroCliente).collect(Collectors.toList());
			responder(troca, 200, gson.toJson(clientes), JSON);
		} else if (rota.equals("selecionarClientePorSistema") && partes.length == 3) {
			if (!usuario.pertenceAoCliente(partes[2])) {
				responder(troca, 403, "O usuário não pertence a este cliente", TEXTO);
			} else {
				responderToken(troca, criarToken(usuario, UUID.fromString(partes[1]), partes[2]));
			}
		} else if (rota.equals("obterMenuPorSistema") && partes.length == 2) {
			// this stand-in holds no menus
			responder(troca, 200, "[]", JSON);
		} else if (rota.equals("usuarios") && partes.length >= 6 && partes[1].equals("usuario-sistema")) {
			List<Map<String, Object>> registros = configuracao.getUsuarios().stream()
					.filter(u -> u.pertenceAoCliente(partes[partes[2].equals("ordenado") ? 3 : 2]))
					.map(this::registroUsuario).collect(Collectors.toList());
			responder(troca, 200, gson.toJson(paginar(registros, partes)), JSON);
		} else if (rota.equals("papeis") && partes.length >= 6 && partes[1].equals("papeis-sistema")) {
			String idCliente = partes[partes[2].equals("ordenado") ? 3 : 2];
			List<Map<String, Object>> registros = configuracao.getPapeis().stream()
					.filter(papel -> papel.idCliente.equalsIgnoreCase(idCliente))
					.map(this::registroPapel).collect(Collectors.toList());
			responder(troca, 200, gson.toJson(paginar(registros, partes)), JSON);
		} else {
			responder(troca, 404, "Rota desconhecida: " + troca.getRequestURI().getPath(), TEXTO);
		}
	}

	/**
	 * Paths: .../{idCliente}/{idSistema}/{pagina}/{quantidade}[/{nome}] and
	 * .../ordenado/{idCliente}/{idSistema}/{pagina}/{quantidade}/{ordenacao}[/{nome}]. Pages start at 1; the
	 * name filter ignores case and accents; ordenacao names a field, descending when it starts with '-' or ends
	 * with "desc".
	 */
	private Pagina<Map<String, Object>> paginar(List<Map<String, Object>> registros, String[] partes) {
		boolean ordenado = partes[2].equals("ordenado");
		int base = ordenado ? 5 : 4;
		int pagina = Math.max(1, Integer.parseInt(partes[base]));
		int quantidade = Math.max(1, Integer.parseInt(partes[base + 1]));
		String ordenacao = ordenado ? partes[base + 2] : "nome";
		String nome = partes.length > base + (ordenado ? 3 : 2) ? partes[partes.length - 1] : null;

		List<Map<String, Object>> filtrados = registros.stream()
				.filter(r -> nome == null || TrataString.trocarCaracterPeloEquivalenteSemAcento(String.valueOf(r.get("nome"))).toLowerCase().contains(TrataString.trocarCaracterPeloEquivalenteSemAcento(nome).toLowerCase()))
				.collect(Collectors.toList());
		boolean decrescente = ordenacao.startsWith("-") || ordenacao.toLowerCase().endsWith("desc");
		String campo = ordenacao.replaceAll("^-|(?i)[ ,_:]?desc$|(?i)[ ,_:]?asc$", "");
		Comparator<Map<String, Object>> comparador = Comparator.comparing(
				r -> TrataString.trocarCaracterPeloEquivalenteSemAcento(String.valueOf(r.containsKey(campo) ? r.get(campo) : r.get("nome"))), String.CASE_INSENSITIVE_ORDER);
		filtrados.sort(decrescente ? comparador.reversed() : comparador);

		int inicio = Math.min(filtrados.size(), (pagina - 1) * quantidade);
		int fim = Math.min(filtrados.size(), inicio + quantidade);
		return new Pagina<>(filtrados.subList(inicio, fim), quantidade, filtrados.size());
	}

	private void verificarPermissao(HttpExchange troca) throws IOException {
		String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonObject formulario = JsonParser.parseString(corpo).getAsJsonObject();
		// every permission is granted: the form goes back with no message
		JsonObject esMensagens = new JsonObject();
		esMensagens.add("mensagens", new com.google.gson.JsonArray());
		formulario.add("esMensagens", esMensagens);
		responder(troca, 200, formulario.toString(), JSON);
	}

	private String criarToken(Usuario usuario, UUID idSistema, String idCliente) {
		HttpServletResponse resposta = proxy(HttpServletResponse.class, null);
		String token = TokenServico.criarTokenAdicionandoNoResponse(resposta, usuario.id, usuario.cpf, usuario.nome);
		Cliente cliente = idCliente == null ? null : configuracao.cliente(idCliente).orElse(null);
		if (cliente == null) {
			return token;
		}
		DadosPorSistema dados = new DadosPorSistema();
		dados.setIdSistema(idSistema);
		dados.setIdCliente(UUID.fromString(cliente.id));
		dados.setIdClienteSca(cliente.idSca);
		dados.setCompetencia(Competencia.competenciaAtual());
		dados.setEhAdminSeltebex(false);
		return TokenServico.adicionarDadosPorSistemaSobrescrevendo(resposta, token, dados);
	}

	/** Reads the token the way the service does; the service passes on its own "Bearer ..." header. */
	private static TokenJwt lerToken(HttpExchange troca) {
		String cabecalho = troca.getRequestHeaders().getFirst("Authorization");
		if (cabecalho == null) {
			return null;
		}
		String valor = "Bearer " + cabecalho.replace("Bearer", "").trim();
		TokenJwt token = TokenServico.getToken(proxy(HttpServletRequest.class, valor));
		return token != null && token.estaValido() ? token : null;
	}

	/** A request whose every header is the given value, or a response that ignores the headers added. */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> tipo, String cabecalho) {
		return (T) Proxy.newProxyInstance(ServidorConta.class.getClassLoader(), new Class<?>[] { tipo },
				(objeto, metodo, argumentos) -> metodo.getName().equals("getHeader") ? cabecalho : null);
	}

	private Usuario usuarioPorCpf(String idCliente, String cpf) {
		return configuracao.getUsuarios().stream()
				.filter(u -> cpf.equals(u.cpf) && u.pertenceAoCliente(idCliente)).findFirst().orElse(null);
	}

	private void responderTextoDoUsuario(HttpExchange troca, String idUsuario, Function<Usuario, String> campo) throws IOException {
		Usuario usuario = configuracao.usuario(idUsuario).orElse(null);
		responder(troca, usuario == null ? 404 : 200, usuario == null ? "" : campo.apply(usuario), TEXTO);
	}

	private void responderToken(HttpExchange troca, String token) throws IOException {
		troca.getResponseHeaders().add("Authorization", "Bearer " + token);
		responder(troca, 200, token, TEXTO);
	}

	private Map<String, Object> registroUsuario(Usuario u) {
		Map<String, Object> registro = new LinkedHashMap<>();
		registro.put("idUsuario", u.id);
		registro.put("nome", u.nome);
		registro.put("login", u.login);
		registro.put("cpf", u.cpf);
		registro.put("email", u.email);
		registro.put("administrador", u.administrador);
		return registro;
	}

	private Map<String, Object> registroPapel(Papel papel) {
		Map<String, Object> registro = new LinkedHashMap<>();
		registro.put("idPapel", papel.id);
		registro.put("nome", papel.nome);
		return registro;
	}

	private Map<String, Object> registroCliente(Cliente cliente) {
		Map<String, Object> registro = new LinkedHashMap<>();
		registro.put("idCliente", cliente.id);
		registro.put("nome", cliente.nome);
		registro.put("idSca", cliente.idSca);
		return registro;
	}

	private static void responder(HttpExchange troca, int status, String corpo, String tipo) throws IOException {
		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", tipo);
		troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}
}
