/*
 * Opens a plain JDBC connection to the main database of the settings, with auto-commit off, so that
 * the updater commits or rolls back each update as a whole.
 */
package br.com.seltebex.almoxarifado.model.atualizador.core;

import br.com.seltebex.utils.configuracao.ConfiguracaoDTO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConexaoUtil {

	public Connection pegarNovaConexaoJdbc(ConfiguracaoDTO configuracao) throws SQLException {
		Connection conexao = DriverManager.getConnection(configuracao.getBdUrl(), configuracao.getBdUsuario(),
				configuracao.getBdSenha());
		conexao.setAutoCommit(false);
		return conexao;
	}
}
