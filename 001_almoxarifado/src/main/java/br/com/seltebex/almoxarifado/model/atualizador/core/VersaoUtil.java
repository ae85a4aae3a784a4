/*
 * Reads the version the database is at from VERSAO_ALMOXARIFADO (the row IDVERSAO = 1). A database
 * that has none yet gets the version tables the updater writes to, VERSAO_ALMOXARIFADO with that row
 * at version 0 and VERSAO_HISTORICO, and is at version 0.
 */
package br.com.seltebex.almoxarifado.model.atualizador.core;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase.DdlUtil;
import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase.ExecutorSql;
import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Each call to buscarVersaoDoBanco opens its own connection, commits its work and closes it, apart
 * from any update's transaction.
 */
public class VersaoUtil {

	/**
	 * The version table keeps a single row under this key; both the read and the first insert use
	 * it.
	 */
	private static final int ID_VERSAO = 1;

	public Double buscarVersaoDoBanco() {
		ConfiguracaoDTO configuracao = new ConfiguracaoFactory().lerConfigProperties();
		try (Connection conexao = new ConexaoUtil().pegarNovaConexaoJdbc(configuracao)) {
			try {
				// The tables must exist before the SELECT below, which would otherwise fail on a
				// new database.
				criarTabelasDeVersao(conexao, configuracao);
				Double versao = lerVersao(conexao);
				// A null result means no row is stored yet; the row is written at 0 so later reads
				// find it, and 0 is returned.
				if (versao == null) {
					try (PreparedStatement prep = conexao.prepareStatement(
							" INSERT INTO VERSAO_ALMOXARIFADO (IDVERSAO, NUMEROVERSAOBANCO) VALUES (?, ?) ")) {
						prep.setInt(1, ID_VERSAO);
						prep.setDouble(2, 0D);
						prep.executeUpdate();
					}
					versao = 0D;
				}
				// Auto-commit is off, so without this commit the created tables and inserted row
				// are not made permanent.
				conexao.commit();
				return versao;
			} catch (SQLException | RuntimeException e) {
				conexao.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw new RuntimeException("Falha ao buscar a versão do banco de dados", e);
		}
	}

	private Double lerVersao(Connection conexao) throws SQLException {
		try (PreparedStatement prep = conexao.prepareStatement(
				" SELECT NUMEROVERSAOBANCO FROM VERSAO_ALMOXARIFADO WHERE IDVERSAO = ? ")) {
			prep.setInt(1, ID_VERSAO);
			try (ResultSet rs = prep.executeQuery()) {
				// Returns null when no row exists, which is what tells the caller to insert one; a
				// stored 7.760 comes back as 7.76.
				return rs.next() ? rs.getDouble(1) : null;
			}
		}
	}

	private void criarTabelasDeVersao(Connection conexao, ConfiguracaoDTO configuracao) throws SQLException {
		ExecutorSql executor = new ExecutorSql(conexao);
		DdlUtil ddlUtil = new DdlUtil(configuracao, executor);
		// Each table is checked and created on its own, so a database missing only one of them
		// gets just that one.
		if (!existeTabela(conexao, "VERSAO_ALMOXARIFADO")) {
			StringBuilder sql = new StringBuilder();
			sql.append(" CREATE TABLE VERSAO_ALMOXARIFADO ( ");
			sql.append("   IDVERSAO INTEGER NOT NULL, ");
			sql.append("   NUMEROVERSAOBANCO NUMERIC(10, 3) NOT NULL, ");
			sql.append("   CONSTRAINT PK_VERSAO_ALMOXARIFADO PRIMARY KEY (IDVERSAO) ");
			sql.append(" ) ");
			executor.executar(sql);
		}
		if (!existeTabela(conexao, "VERSAO_HISTORICO")) {
			StringBuilder sql = new StringBuilder();
			sql.append(" CREATE TABLE VERSAO_HISTORICO ( ");
			// Only the history key uses the database's UUID text type; the version table uses an
			// integer key.
			sql.append("   IDVERSAOHISTORICO" + ddlUtil.getUUID() + "NOT NULL, ");
			sql.append("   NUMEROVERSAOBANCO NUMERIC(10, 3) NOT NULL, ");
			sql.append("   QUANDO TIMESTAMP NOT NULL, ");
			sql.append("   CONSTRAINT PK_VERSAO_HISTORICO PRIMARY KEY (IDVERSAOHISTORICO) ");
			sql.append(" ) ");
			executor.executar(sql);
		}
	}

	/**
	 * Unquoted names are kept in lower case by PostgreSQL and in upper case by Oracle and Firebird.
	 */
	private boolean existeTabela(Connection conexao, String tabela) throws SQLException {
		DatabaseMetaData metaData = conexao.getMetaData();
		// For example, on PostgreSQL VERSAO_HISTORICO is looked up as versao_historico.
		String nome = metaData.storesLowerCaseIdentifiers() ? tabela.toLowerCase() : tabela.toUpperCase();
		// Null catalog and schema mean the search is not narrowed by them, so a table of that name
		// in any visible schema counts as existing.
		try (ResultSet rs = metaData.getTables(null, null, nome, new String[] { "TABLE" })) {
			return rs.next();
		}
	}
}
