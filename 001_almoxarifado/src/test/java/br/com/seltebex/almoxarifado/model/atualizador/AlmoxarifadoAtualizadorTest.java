/*
 * Creates an empty database, points the settings file at it and runs the updater twice. It checks
 * that the first run reaches the last listed version with one history row per update, and that the
 * second run applies nothing. The settings file and the database are restored or dropped in the
 * finally block, whatever the outcome.
 */
package br.com.seltebex.almoxarifado.model.atualizador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;
import br.com.seltebex.almoxarifado.model.atualizador.core.listar.ListadorDeAtualizacoesDeBanco;
import br.com.seltebex.almoxarifado.model.atualizador.core.listar.ListagemDasAtualizacoes;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs the updater on a database created empty for the test. The settings point at it through a
 * config.properties in the working directory, which ConfiguracaoFactory reads before the one on the
 * classpath.
 */
class AlmoxarifadoAtualizadorTest {

	private static final String BANCO_TESTE = "almoxarifado_teste_atualizador";

	@Test
	void bancoVazioChegaAUltimaVersaoESegundaExecucaoNaoAplicaNada() throws Exception {
		ConfiguracaoDTO configuracao = new ConfiguracaoFactory().lerConfigProperties();
		// Keeps the configured URL up to and including its last '/', then swaps in the test
		// database name. For example, …/base becomes …/almoxarifado_teste_atualizador.
		String urlTeste = configuracao.getBdUrl().substring(0, configuracao.getBdUrl().lastIndexOf('/') + 1) + BANCO_TESTE;
		Path arquivo = Path.of(ConfiguracaoFactory.ARQUIVO);
		// The original bytes are kept for restoring at the end; null means there was no file, and
		// it is deleted afterwards.
		byte[] arquivoOriginal = Files.exists(arquivo) ? Files.readAllBytes(arquivo) : null;

		// These two statements run on the configured database, because the test database may not
		// exist yet.
		executarNoBancoPrincipal(configuracao, "DROP DATABASE IF EXISTS " + BANCO_TESTE);
		executarNoBancoPrincipal(configuracao, "CREATE DATABASE " + BANCO_TESTE);
		// Must be written before the lister and the updater run, since both read the settings
		// through ConfiguracaoFactory.
		Files.writeString(arquivo, "bdUrl=" + urlTeste + "\nbdUsuario=" + configuracao.getBdUsuario() + "\nbdSenha="
				+ configuracao.getBdSenha() + "\nbdTipo=" + configuracao.getBdTipo() + "\n", StandardCharsets.UTF_8);
		try {
			// On the empty database every update is pending, and the last one in the list is taken
			// as the target version.
			List<AtualizacaoDeBancoBase> todas = new ListadorDeAtualizacoesDeBanco().listarAtualizacoesPendentes().getAtualizacoesPendentes();
			assertFalse(todas.isEmpty());
			double ultimaVersao = todas.get(todas.size() - 1).getVersaoDaAtualizacao();

			new AlmoxarifadoAtualizador().atualizar();

			// Versions are doubles, so they are compared with a tolerance.
			assertEquals(ultimaVersao, versaoGravada(configuracao, urlTeste), 0.0000001);
			// One VERSAO_HISTORICO row for each update applied.
			assertEquals(todas.size(), historicos(configuracao, urlTeste));

			// Second run on an up-to-date database must change neither the version nor the history
			// count.
			new AlmoxarifadoAtualizador().atualizar();

			ListagemDasAtualizacoes depois = new ListadorDeAtualizacoesDeBanco().listarAtualizacoesPendentes();
			assertTrue(depois.getAtualizacoesPendentes().isEmpty());
			assertEquals(ultimaVersao, versaoGravada(configuracao, urlTeste), 0.0000001);
			assertEquals(todas.size(), historicos(configuracao, urlTeste));
		} finally {
			// Done in finally, so a failed assertion still leaves the settings file as it was.
			if (arquivoOriginal == null) {
				Files.delete(arquivo);
			} else {
				Files.write(arquivo, arquivoOriginal);
			}
			// Dropped through the configured URL, because the test database cannot drop itself.
			executarNoBancoPrincipal(configuracao, "DROP DATABASE IF EXISTS " + BANCO_TESTE);
		}
	}

	private void executarNoBancoPrincipal(ConfiguracaoDTO configuracao, String sql) throws Exception {
		try (Connection conexao = DriverManager.getConnection(configuracao.getBdUrl(), configuracao.getBdUsuario(), configuracao.getBdSenha());
				Statement statement = conexao.createStatement()) {
			statement.execute(sql);
		}
	}

	private double versaoGravada(ConfiguracaoDTO configuracao, String url) throws Exception {
		return consultarNumero(configuracao, url, "SELECT NUMEROVERSAOBANCO FROM VERSAO_ALMOXARIFADO");
	}

	private int historicos(ConfiguracaoDTO configuracao, String url) throws Exception {
		return (int) consultarNumero(configuracao, url, "SELECT COUNT(*) FROM VERSAO_HISTORICO");
	}

	/**
	 * Connects to the given URL, the test database, and reads the first column of the first row.
	 * It fails the test if the query returns no row.
	 */
	private double consultarNumero(ConfiguracaoDTO configuracao, String url, String sql) throws Exception {
		try (Connection conexao = DriverManager.getConnection(url, configuracao.getBdUsuario(), configuracao.getBdSenha());
				Statement statement = conexao.createStatement();
				ResultSet rs = statement.executeQuery(sql)) {
			assertTrue(rs.next());
			return rs.getDouble(1);
		}
	}
}
