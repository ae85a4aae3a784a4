/*
 * Stand-ins for two outside hosts: the e-SUS web service (ServidorEsus) and the WebPlano accounting API
 * (ServidorWebPlano). This class holds their settings, read from hosts.json (on the classpath, or a file given
 * at start), and starts both: java -jar stubs/hosts/target/hosts-1.0.0-exec.jar [settings.json].
 */
package br.com.seltebex.stubs.hosts;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ServidoresExternos {

	Esus esus = new Esus();
	WebPlano webPlano = new WebPlano();

	public static class Esus {
		int porta = 8091;
		List<AcessoEsus> acessos = new ArrayList<>();
	}

	/** Client name, user and password that the e-SUS stand-in accepts. */
	public static class AcessoEsus {
		String cliente;
		String usuario;
		String senha;
	}

	public static class WebPlano {
		int porta = 8092;
		List<String> chaves = new ArrayList<>();
		int validadeTokenMinutos = 60;
		/** Liquidations in the shape the API answers; "entidadeUuid", when set, ties one to an entity. */
		List<JsonObject> liquidacoes = new ArrayList<>();
	}

	public static void main(String[] args) throws IOException {
		ServidoresExternos configuracao = args.length > 0 ? lerDoArquivo(Path.of(args[0])) : lerDoClasspath();
		ServidorEsus.start(configuracao.esus.porta, configuracao.esus);
		ServidorWebPlano.start(configuracao.webPlano.porta, configuracao.webPlano);
		System.out.println("e-SUS (stand-in) em http://localhost:" + configuracao.esus.porta
				+ ", WebPlano (stand-in) em http://localhost:" + configuracao.webPlano.porta);
	}

	public static ServidoresExternos lerDoClasspath() {
		try (InputStream entrada = ServidoresExternos.class.getResourceAsStream("/hosts.json")) {
			return ler(new InputStreamReader(entrada, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Não foi possível ler hosts.json", e);
		}
	}

	public static ServidoresExternos lerDoArquivo(Path arquivo) throws IOException {
		try (Reader leitor = Files.newBufferedReader(arquivo, StandardCharsets.UTF_8)) {
			return ler(leitor);
		}
	}

	private static ServidoresExternos ler(Reader leitor) {
		return new Gson().fromJson(leitor, ServidoresExternos.class);
	}

	static void responder(HttpExchange troca, int status, String corpo) throws IOException {
		byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}
}
