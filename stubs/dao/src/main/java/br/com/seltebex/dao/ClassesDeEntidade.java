/*
 * Stand-in for the maker's data-access library (br.com.seltebex.dao), written from its callers:
 * finds the @Entity classes under br.com.seltebex on the classpath, in directories and in jars
 * (a Spring Boot jar's BOOT-INF/classes and BOOT-INF/lib included).
 */
package br.com.seltebex.dao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import jakarta.persistence.Entity;

class ClassesDeEntidade {

	private static final String PACOTE = "br/com/seltebex/";
	private static final String ANOTACAO = "Ljakarta/persistence/Entity;";

	private ClassesDeEntidade() {
	}

	static Set<Class<?>> encontrar(ClassLoader carregador) {
		Set<String> nomes = new TreeSet<>();
		try {
			Enumeration<URL> urls = carregador.getResources(PACOTE);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					lerDiretorio(Path.of(url.toURI()), nomes);
				} else {
					URLConnection conexao = url.openConnection();
					if (conexao instanceof JarURLConnection jar) {
						conexao.setUseCaches(false);
						try (JarFile arquivo = jar.getJarFile()) {
							lerJar(arquivo, nomes);
						}
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		Set<Class<?>> classes = new LinkedHashSet<>();
		for (String nome : nomes) {
			try {
				Class<?> classe = Class.forName(nome, false, carregador);
				if (classe.isAnnotationPresent(Entity.class)) {
					classes.add(classe);
				}
			} catch (ClassNotFoundException | LinkageError e) {
				throw new IllegalStateException("Entidade não carregada: " + nome, e);
			}
		}
		return classes;
	}

	private static void lerDiretorio(Path pacote, Set<String> nomes) throws IOException {
		Path raiz = pacote.getParent().getParent().getParent();
		try (Stream<Path> arquivos = Files.walk(pacote)) {
			for (Path arquivo : (Iterable<Path>) arquivos.filter(p -> p.toString().endsWith(".class"))::iterator) {
				if (ehEntidade(Files.readAllBytes(arquivo))) {
					nomes.add(nomeDaClasse(raiz.relativize(arquivo).toString().replace(File.separatorChar, '/')));
				}
			}
		}
	}

	private static void lerJar(JarFile arquivo, Set<String> nomes) throws IOException {
		Enumeration<JarEntry> entradas = arquivo.entries();
		while (entradas.hasMoreElements()) {
			JarEntry entrada = entradas.nextElement();
			int inicio = entrada.getName().indexOf(PACOTE);
			if (inicio < 0 || !entrada.getName().endsWith(".class")) {
				continue;
			}
			try (InputStream conteudo = arquivo.getInputStream(entrada)) {
				if (ehEntidade(conteudo.readAllBytes())) {
					nomes.add(nomeDaClasse(entrada.getName().substring(inicio)));
				}
			}
		}
	}

	/** The annotation's descriptor stands in the class file's constant pool. */
	private static boolean ehEntidade(byte[] bytes) {
		return new String(bytes, StandardCharsets.ISO_8859_1).contains(ANOTACAO);
	}

	private static String nomeDaClasse(String caminho) {
		return caminho.substring(0, caminho.length() - ".class".length()).replace('/', '.');
	}
}
