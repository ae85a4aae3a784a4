/*
 * Applies pending database updates in order and records each resulting version. atualizar fetches
 * the pending list, reads the configuration once and passes each update with its position to
 * processarAtualizacaoBanco. That method runs the update on its own JDBC connection, commits, then
 * calls registrarAtualizacao to write the version row and a history row. Any failure rolls back
 * the current update and ends the loop, and earlier updates stay committed.
 */
package br.com.seltebex.almoxarifado.model.atualizador;

import br.com.seltebex.almoxarifado.AplicacaoAlmoxarifadoBackend;
import br.com.seltebex.almoxarifado.model.atualizador.core.ConexaoUtil;
import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;
import br.com.seltebex.almoxarifado.model.atualizador.core.listar.ListadorDeAtualizacoesDeBanco;
import br.com.seltebex.almoxarifado.model.atualizador.core.listar.ListagemDasAtualizacoes;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AlmoxarifadoAtualizador {

	public void atualizar() {
		new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date antes = new Date();

		ListagemDasAtualizacoes listagemDasAtualizacoes = new ListadorDeAtualizacoesDeBanco().listarAtualizacoesPendentes();

		// The version label is the formatted last version number after "v0.", followed by the
		// build suffix, which montarBuildNumber leaves empty for build 0.
		String versao = " Atualizador Almoxarifado v0." + listagemDasAtualizacoes.getUltimoNumeroVersaoFormatado() + montarBuildNumber();

		Integer quantidadeDeAtualizacoesPendentes = listagemDasAtualizacoes.getAtualizacoesPendentes().size();

		// The progress position runs from 1 to the pending count and advances after each update
		// returns.
		Integer atualizacaoAtual = 1;

		ConfiguracaoDTO configuracao = new ConfiguracaoFactory().lerConfigProperties();

		for (AtualizacaoDeBancoBase atualizacao : listagemDasAtualizacoes.getAtualizacoesPendentes()) {
			processarAtualizacaoBanco(atualizacao, configuracao, quantidadeDeAtualizacoesPendentes, atualizacaoAtual);
			atualizacaoAtual++;
		}

		Date depois = new Date();
		// Elapsed wall time in seconds as a fraction, so 2500 ms gives 2.5.
		Double tempoDeExecucaoEmSegundos = (depois.getTime() - antes.getTime()) / 1000d;
		DecimalFormat df3 = new DecimalFormat("0.000");
	}

	private void processarAtualizacaoBanco(AtualizacaoDeBancoBase atualizacao, ConfiguracaoDTO configuracao,
			Integer quantidadeDeAtualizacoesPendentes, Integer atualizacaoAtual) {
		try {
			// Each update gets a fresh connection, which try-with-resources closes whether the
			// update succeeds or fails.
			try (Connection conexao = new ConexaoUtil().pegarNovaConexaoJdbc(configuracao)) {
				Long tempoDeAtualizacaoInicial = new Date().getTime();

				try {
					System.out.print(" Processando: " + atualizacao.getDescricao() + " (" + atualizacaoAtual + "/"
							+ quantidadeDeAtualizacoesPendentes + ")");

					atualizacao.setConexao(conexao);

					atualizacao.processar();

					conexao.commit();

					// This runs only after the update is committed, so a failure while registering
					// still leaves the update's changes in the database.
					registrarAtualizacao(atualizacao.getVersaoDaAtualizacao(), conexao);
				} catch (Exception e) {

					try {
						conexao.rollback();
					} catch (SQLException e1) {
						// A failing rollback raises its own message and keeps the original failure
						// as the cause.
						throw new RuntimeException(e1.getMessage(), e);
					}

					throw new RuntimeException("Problemas na atualização do banco de dados:\n" + atualizacao.getDescricao(), e);
				}
			}
		} catch (RuntimeException re) {
			// Unchecked exceptions pass through unchanged, while checked ones, such as those from
			// closing the connection, are wrapped.
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stores the version in the single row with IDVERSAO 1, then inserts a history row with a
	 * random id and the current time. Each statement commits on its own.
	 */
	private void registrarAtualizacao(Double numeroVersaoBanco, Connection conexao) {

		String where = " WHERE IDVERSAO = 1 ";
		String sqlRegistrarVersao = " UPDATE VERSAO_ALMOXARIFADO SET NUMEROVERSAOBANCO = ? " + where;

		try (PreparedStatement prep = conexao.prepareStatement(sqlRegistrarVersao.toString())) {

			try {
				prep.setDouble(1, numeroVersaoBanco);

				prep.executeUpdate();
				conexao.commit();
			} catch (SQLException e) {
				conexao.rollback();
				throw new RuntimeException(e.getMessage());
			}

		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		final Timestamp timestampAtualizacao = new Timestamp(new Date().getTime());

		String sqlRegistrarHistorico = " INSERT INTO VERSAO_HISTORICO(IDVERSAOHISTORICO, NUMEROVERSAOBANCO, QUANDO) "
				+ " VALUES ('" + UUID.randomUUID().toString() + "' , ? , ?) ";

		try (PreparedStatement prep = conexao.prepareStatement(sqlRegistrarHistorico.toString())) {

			try {
				prep.setDouble(1, numeroVersaoBanco);
				prep.setTimestamp(2, timestampAtualizacao);

				prep.executeUpdate();
				conexao.commit();
			} catch (SQLException e) {
				conexao.rollback();
				throw new RuntimeException(e.getMessage());
			}

		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	private String montarBuildNumber() {
		if (AplicacaoAlmoxarifadoBackend.BUILD_NUMBER.equals(0)) {
			return "";
		}
		return "-build:" + AplicacaoAlmoxarifadoBackend.BUILD_NUMBER;
	}

	/**
	 * Uses the largest unit the value reaches and truncates, so 999 gives "999 ms", 59999 gives
	 * "59 segundos" and 125000 gives "2 minutos".
	 */
	private String formataTempoExecucao(Long tempoDeExecucaoEmMilis) {

		if (tempoDeExecucaoEmMilis < 1000L) {
			return tempoDeExecucaoEmMilis + " ms";
		}

		if (tempoDeExecucaoEmMilis < 60000L) {
			return (tempoDeExecucaoEmMilis / 1000L) + " segundos";
		}

		return (tempoDeExecucaoEmMilis / (60000L)) + " minutos";

	}

	public static void main(String[] args) {
		
	}

}
