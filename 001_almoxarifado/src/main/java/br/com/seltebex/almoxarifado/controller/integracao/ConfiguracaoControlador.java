/*
 * Looks up the integration configuration for an access key. It returns null when the key is not a
 * valid UUID or matches nothing.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.dao.Conexao;

import java.util.UUID;

public class ConfiguracaoControlador {

	public ConfiguracaoModel retornarConfiguracao(final String chaveDeAcesso, final Conexao conexao) {

		ConfiguracaoModel configuracao = null;

		try {

			// A null key throws NullPointerException and a malformed one IllegalArgumentException;
			// both are caught and yield null.
			UUID chaveAcesso = UUID.fromString(chaveDeAcesso);

			// UUID.fromString also accepts non-canonical text such as uppercase digits, and
			// toString is lowercase, so only the canonical form passes this check.
			if (chaveAcesso.toString().equals(chaveDeAcesso)) {

				ConfiguracaoDAO configuracaoDao = new ConfiguracaoDAO(conexao);
				configuracao = configuracaoDao.buscarConfiguracaoPorChaveAcesso(chaveAcesso);

			}

		} catch (IllegalArgumentException | NullPointerException e) {
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return configuracao;

	}

}
