/*
 * Plain JDBC access to the medical-record (prontuário) database. getConexao opens a connection
 * through DriverManager for any JDBC URL whose driver is on the classpath (Oracle's, PostgreSQL's)
 * and keeps it in a static field, which fecharConexao closes. One connection is held at a time: a
 * second getConexao replaces the reference to the first. The close methods accept null and print,
 * rather than throw, a failure to close.
 */
package br.com.seltebex.almoxarifado.controller;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ConexaoBancoOracle {

	private static Connection conexao;

	public static Connection getConexao(final String url, final String usuario, final String senha) throws SQLException {
		conexao = DriverManager.getConnection(url, usuario, senha);
		return conexao;
	}

	public static void fecharConexao() {
		try {
			if (conexao != null) {
				conexao.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			conexao = null;
		}
	}

	public static void fecharResultSet(final ResultSet resultSet) {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void fecharStatement(final PreparedStatement statement) {
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
