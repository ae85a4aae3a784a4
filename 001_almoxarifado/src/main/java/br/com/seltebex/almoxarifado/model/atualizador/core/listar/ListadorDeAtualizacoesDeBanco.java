/*
 * Finds the database update classes shipped with the application and decides which of them still
 * need to run. It reads the current database version, then lists the class files that match the
 * update naming pattern. It lists them by scanning the enclosing jar or war, or else by walking
 * the classes directory. Each file is loaded by reflection with a version taken from its path, and
 * updates newer than the database are returned sorted, together with the highest version seen. Any
 * read or load failure is rethrown unchecked and aborts the whole listing.
 */
package br.com.seltebex.almoxarifado.model.atualizador.core.listar;

import br.com.seltebex.almoxarifado.model.atualizador.AlmoxarifadoAtualizador;
import br.com.seltebex.almoxarifado.model.atualizador.core.VersaoUtil;
import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class ListadorDeAtualizacoesDeBanco {

	/**
	 * Group 2 captures the digits after "versao" and group 5 the exactly three-digit update
	 * number; the path must end right after ".class", so a name such as Atualizacao001$1.class
	 * does not match.
	 */
	private final Pattern PATTERN_ATUALIZACAO = Pattern.compile(
			"^(.*br/com/seltebex/almoxarifado/model/atualizador/atualizacoes/versao)(\\d*)(.*)(Atualizacao)([0-9][0-9][0-9])(\\.class)$");
	/**
	 * Resource path of the updates root, resolved against AlmoxarifadoAtualizador when running
	 * from a plain directory.
	 */
	private final String CAMINHO_PARA_VERSOES = "/br/com/seltebex/almoxarifado/model/atualizador/atualizacoes";

	/**
	 * Example: with the database at 2.003 and files for 2.001, 2.004 and 3.001, pending is [2.004,
	 * 3.001] and the last version is 3.001, because every file found counts toward it, applied or
	 * not.
	 */
	public ListagemDasAtualizacoes listarAtualizacoesPendentes() {
		Double versaoAtualDoBanco = buscarVersaoDoBanco();
		List<String> nomesDosArquivosAtualizacoes = listarArquivosDasAtualizacoes();

		// Starts at zero, so when no update file is found the listing reports 0.0.
		double ultimoNumeroVersao = 0D;
		List<AtualizacaoDeBancoBase> atualizacoesPendentes = new ArrayList<>();
		for (String nomeDoArquivo : nomesDosArquivosAtualizacoes) {
			AtualizacaoDeBancoBase atualizacao = instanciaAtualizacao(nomeDoArquivo);
			// Strictly greater, so an update whose version equals the database version is treated
			// as already applied.
			if (atualizacao.getVersaoDaAtualizacao() > versaoAtualDoBanco) {
				atualizacoesPendentes.add(atualizacao);
			}
			if (atualizacao.getVersaoDaAtualizacao() > ultimoNumeroVersao) {
				ultimoNumeroVersao = atualizacao.getVersaoDaAtualizacao();
			}
		}
		// Jar entries and directory listings come in no version order, so sorting is what makes
		// updates run in ascending order.
		Collections.sort(atualizacoesPendentes, new AtualizacaoBancoComparator());
		ListagemDasAtualizacoes listagem = new ListagemDasAtualizacoes();
		listagem.setAtualizacoesPendentes(atualizacoesPendentes);
		listagem.setUltimoNumeroVersao(ultimoNumeroVersao);
		return listagem;
	}

	private List<String> listarArquivosDasAtualizacoes() {
		String codeLocationPath = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
		// Code loaded from an archive reports a location ending in the archive name, or containing
		// "!" after it (after "name.jar/" with Spring Boot's nested jar loader), which selects the
		// jar scan.
		if (codeLocationPath.matches(".*\\.(jar|war)/?(!.*)?")) {
			return listarArquivosDasAtualizacoesJar(codeLocationPath);
		} else {
			return listarArquivosDasAtualizacoesEclipse();
		}
	}

	private List<String> listarArquivosDasAtualizacoesJar(String codeLocationPath) {
		List<String> nomesDosArquivosAtualizacoes = new ArrayList<>();
		// Keeps only the outer archive path and drops the URL scheme so File can open it, e.g.
		// "file:/app/x.war!/WEB-INF/classes!/" gives "/app/x.war", and
		// "nested:/app/x.jar/!BOOT-INF/classes/!/" gives "/app/x.jar/".
		String jarFilePath = codeLocationPath.indexOf("!") < 0 ? codeLocationPath
				: codeLocationPath.substring(0, codeLocationPath.indexOf("!"));
		if (jarFilePath.startsWith("file:")) {
			jarFilePath = jarFilePath.substring(5);
		}
		if (jarFilePath.startsWith("nested:")) {
			jarFilePath = jarFilePath.substring(7);
		}
		File jarFile;
		try {
			jarFile = new File(new URI(jarFilePath).getPath());
		} catch (URISyntaxException e) {
			throw new RuntimeException("Falha ao tentar listar as atualizações dentro do jar ", e);
		}
		try (JarFile jar = new JarFile(jarFile)) {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				String nomeDoArquivo = entries.nextElement().getName();
				// Turns backslashes into slashes and collapses doubled slashes, because the
				// pattern is written with single forward slashes only.
				nomeDoArquivo = nomeDoArquivo.replaceAll("\\\\", "/");
				nomeDoArquivo = nomeDoArquivo.replaceAll("//", "/");
				if (PATTERN_ATUALIZACAO.matcher(nomeDoArquivo).matches()) {
					nomesDosArquivosAtualizacoes.add(nomeDoArquivo);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Falha ao tentar listar as atualizações dentro do jar ", e);
		}
		return nomesDosArquivosAtualizacoes;
	}

	private List<String> listarArquivosDasAtualizacoesEclipse() {
		List<String> nomesDosArquivosAtualizacoes = new ArrayList<>();
		URL url = AlmoxarifadoAtualizador.class.getResource(CAMINHO_PARA_VERSOES);
		try {
			File versoes = new File(url.toURI());
			// Walks exactly two levels, one folder per version with the class files directly
			// inside; files nested deeper are never seen here.
			for (File versao : versoes.listFiles()) {
				for (File atualizacao : versao.listFiles()) {
					String nomeDoArquivo = atualizacao.getAbsolutePath();
					nomeDoArquivo = nomeDoArquivo.replaceAll("\\\\", "/");
					nomeDoArquivo = nomeDoArquivo.replaceAll("//", "/");
					if (PATTERN_ATUALIZACAO.matcher(nomeDoArquivo).matches()) {
						nomesDosArquivosAtualizacoes.add(nomeDoArquivo);
					}
				}
			}
		} catch (URISyntaxException e) {
			throw new RuntimeException("Falha ao tentar listar as atualizações rodando pelo eclipse ", e);
		}
		return nomesDosArquivosAtualizacoes;
	}

	private Double buscarVersaoDoBanco() {
		return new VersaoUtil().buscarVersaoDoBanco();
	}

	/**
	 * Turns a path into a class name by changing slashes to dots, cutting at the last occurrence
	 * of the updates package and removing the suffix. The class must extend AtualizacaoDeBancoBase
	 * and have a public constructor taking a Double; anything else ends in a RuntimeException
	 * naming the class.
	 */
	private AtualizacaoDeBancoBase instanciaAtualizacao(String nomeCompletoDoArquivo) {
		String nomeCompletoDaClasse = nomeCompletoDoArquivo;
		try {
			nomeCompletoDaClasse = nomeCompletoDaClasse.replaceAll("/", ".");
			nomeCompletoDaClasse = nomeCompletoDaClasse.substring(nomeCompletoDaClasse
					.lastIndexOf("br.com.seltebex.almoxarifado.model.atualizador.atualizacoes"));
			nomeCompletoDaClasse = nomeCompletoDaClasse.replaceAll(".class", "");

			// asSubclass throws ClassCastException for a class outside the hierarchy, which the
			// catch below wraps.
			Class<? extends AtualizacaoDeBancoBase> clazz = Class
					.forName(nomeCompletoDaClasse).asSubclass(AtualizacaoDeBancoBase.class);

			// versao<N>/.../Atualizacao<NNN>.class -> N.NNN
			Double versaoDaAtualizacao = Double
					.parseDouble(nomeCompletoDoArquivo.replaceAll(PATTERN_ATUALIZACAO.toString(), "$2.$5"));
			// getConstructor finds only public constructors, so the Double constructor must be
			// public.
			Constructor<AtualizacaoDeBancoBase> construtor = (Constructor<AtualizacaoDeBancoBase>) clazz
					.getConstructor(Double.class);
			AtualizacaoDeBancoBase atualizacao = construtor.newInstance(versaoDaAtualizacao);
			return atualizacao;
		} catch (Exception e) {
			throw new RuntimeException("Erro ao tentar instanciar atualizacao: " + nomeCompletoDaClasse, e);
		}
	}
}
