/*
 * Stand-in for the sign-in service ("conta"): its settings, read from a small JSON file (conta.json on the
 * classpath, or a file given at start): the port, the clients, the roles (papéis) and the users.
 */
package br.com.seltebex.stubs.conta;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ConfiguracaoConta {

	private int porta = 8090;
	private List<Cliente> clientes = new ArrayList<>();
	private List<Papel> papeis = new ArrayList<>();
	private List<Usuario> usuarios = new ArrayList<>();

	public static class Cliente {
		String id;
		String nome;
		Integer idSca;
		JsonObject configuracaoEnvioEmail;
	}

	public static class Papel {
		String id;
		String nome;
		String idCliente;
	}

	public static class Usuario {
		String id;
		String cpf;
		String nome;
		String login;
		String email;
		boolean administrador;
		String dataCadastro;
		List<String> clientes = new ArrayList<>();
		List<String> papeis = new ArrayList<>();

		boolean pertenceAoCliente(String idCliente) {
			return clientes != null && clientes.contains(idCliente);
		}
	}

	public static ConfiguracaoConta lerDoClasspath() {
		try (InputStream entrada = ConfiguracaoConta.class.getResourceAsStream("/conta.json")) {
			return ler(new InputStreamReader(entrada, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Não foi possível ler conta.json", e);
		}
	}

	public static ConfiguracaoConta lerDoArquivo(Path arquivo) throws IOException {
		try (Reader leitor = Files.newBufferedReader(arquivo, StandardCharsets.UTF_8)) {
			return ler(leitor);
		}
	}

	private static ConfiguracaoConta ler(Reader leitor) {
		return new Gson().fromJson(leitor, ConfiguracaoConta.class);
	}

	public int getPorta() {
		return porta;
	}

	List<Cliente> getClientes() {
		return clientes;
	}

	List<Papel> getPapeis() {
		return papeis;
	}

	List<Usuario> getUsuarios() {
		return usuarios;
	}

	Optional<Cliente> cliente(String id) {
		return clientes.stream().filter(c -> c.id.equalsIgnoreCase(id)).findFirst();
	}

	Optional<Usuario> usuario(String id) {
		return usuarios.stream().filter(u -> u.id.equalsIgnoreCase(id)).findFirst();
	}
}
