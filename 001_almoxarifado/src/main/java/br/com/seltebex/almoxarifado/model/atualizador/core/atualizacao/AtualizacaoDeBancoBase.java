/*
 * Base of every database update. The lister builds each update with the version taken from its
 * class name; AlmoxarifadoAtualizador hands it the JDBC connection of the running transaction and
 * calls processar. The update writes its SQL through ddlUtil, which answers for the database type
 * in config.properties, and runs it through executor on that same connection.
 */
package br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao;

import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;
import br.com.seltebex.utils.configuracao.ConfiguracaoFactory;
import br.com.seltebex.utils.configuracao.TpSgdbType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.List;

public abstract class AtualizacaoDeBancoBase {

	private final Double versaoDaAtualizacao;

	protected DdlUtil ddlUtil;
	protected ExecutorSql executor;

	public AtualizacaoDeBancoBase(Double versaoDaAtualizacao) {
		this.versaoDaAtualizacao = versaoDaAtualizacao;
	}

	public abstract void processar() throws Exception;

	public Double getVersaoDaAtualizacao() {
		return versaoDaAtualizacao;
	}

	public String getDescricao() {
		return getClass().getSimpleName() + " (versão " + new DecimalFormat("0.000").format(versaoDaAtualizacao).replace(",", ".") + ")";
	}

	public void setConexao(Connection conexao) {
		this.executor = new ExecutorSql(conexao);
		this.ddlUtil = new DdlUtil(new ConfiguracaoFactory().lerConfigProperties(), executor);
	}

	/**
	 * Runs SQL text on the update's connection. executar takes each part between semicolons as one
	 * statement; executarSemPontoVirgula runs the whole text as a single statement, for text whose
	 * literals hold semicolons. Blank parts are skipped.
	 */
	public static class ExecutorSql {

		private final Connection conexao;

		public ExecutorSql(Connection conexao) {
			this.conexao = conexao;
		}

		public void executar(StringBuilder sql) {
			for (String comando : sql.toString().split(";")) {
				executarComando(comando);
			}
		}

		public void executarSemPontoVirgula(StringBuilder sql) {
			executarComando(sql.toString());
		}

		/** Runs one statement with ? placeholders once for each row of values, in a batch. */
		public void executarComParametros(String sql, List<Object[]> linhas) {
			try (PreparedStatement statement = conexao.prepareStatement(sql)) {
				for (Object[] valores : linhas) {
					for (int i = 0; i < valores.length; i++) {
						statement.setObject(i + 1, valores[i]);
					}
					statement.addBatch();
				}
				statement.executeBatch();
			} catch (SQLException e) {
				throw new RuntimeException(e.getMessage() + "\nSQL: " + sql, e);
			}
		}

		private void executarComando(String comando) {
			if (comando.trim().isEmpty()) {
				return;
			}
			try (Statement statement = conexao.createStatement()) {
				statement.execute(comando);
			} catch (SQLException e) {
				throw new RuntimeException(e.getMessage() + "\nSQL: " + comando, e);
			}
		}
	}

	/**
	 * Column types and DDL pieces for the database type of the settings. The type names come with
	 * spaces around them, since the updates join them straight to the column names.
	 */
	public static class DdlUtil {

		private final TpSgdbType tpSgdb;
		private final ExecutorSql executor;

		public DdlUtil(ConfiguracaoDTO configuracao, ExecutorSql executor) {
			this.tpSgdb = configuracao.getTpSgdb();
			this.executor = executor;
		}

		public boolean ehBancoPostgres() {
			return tpSgdb == TpSgdbType.POSTGRESQL;
		}

		public boolean ehBancoOracle() {
			return tpSgdb == TpSgdbType.ORACLE;
		}

		/**
		 * UUIDs are stored as their 36-character text, the form the entities map (uuid-char).
		 */
		public String getUUID() {
			return ehBancoOracle() ? " VARCHAR2(36) " : " VARCHAR(36) ";
		}

		/**
		 * The word between ADD and the column name: PostgreSQL takes COLUMN, Oracle and Firebird
		 * take none.
		 */
		public String getAddColumn() {
			return ehBancoPostgres() ? " COLUMN " : " ";
		}

		public String getText() {
			if (ehBancoPostgres()) {
				return " TEXT ";
			}
			return ehBancoOracle() ? " CLOB " : " BLOB SUB_TYPE TEXT ";
		}

		/**
		 * On PostgreSQL a large object (OID), the column type Hibernate binds a @Lob byte[] to.
		 */
		public String getBlob() {
			return ehBancoPostgres() ? " OID " : " BLOB ";
		}

		public void setarCampoComoNaoNulo(String tabela, String campo) {
			if (ehBancoOracle()) {
				executor.executar(new StringBuilder(" ALTER TABLE " + tabela + " MODIFY (" + campo + " NOT NULL) "));
			} else {
				executor.executar(new StringBuilder(" ALTER TABLE " + tabela + " ALTER " + campo + " SET NOT NULL "));
			}
		}

		public void setarCampoComoPermiteNulo(String tabela, String campo) {
			if (ehBancoOracle()) {
				executor.executar(new StringBuilder(" ALTER TABLE " + tabela + " MODIFY (" + campo + " NULL) "));
			} else {
				executor.executar(new StringBuilder(" ALTER TABLE " + tabela + " ALTER " + campo + " DROP NOT NULL "));
			}
		}
	}
}
