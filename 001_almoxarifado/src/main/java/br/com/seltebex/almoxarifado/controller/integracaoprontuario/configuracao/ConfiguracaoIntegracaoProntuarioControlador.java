/*
 * Manages each client's settings for connecting to the Oracle patient database: save, read,
 * existence check and delete, each scoped to the client id in the session. cadastrar runs in a
 * fixed order: field validation, then a live connection test with the password as typed, then a
 * transaction that finds any existing record, encrypts the password and saves. The password is
 * cleared before any saved or loaded configuration is returned.
 */
package br.com.seltebex.almoxarifado.controller.integracaoprontuario.configuracao;

import br.com.seltebex.almoxarifado.controller.ConexaoBancoOracle;
import br.com.seltebex.almoxarifado.model.integracaoprontuario.configuracao.ConfiguracaoIntegracaoProntuarioDAO;
import br.com.seltebex.almoxarifado.model.integracaoprontuario.configuracao.ConfiguracaoIntegracaoProntuarioModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.sql.Connection;
import java.util.UUID;

public class ConfiguracaoIntegracaoProntuarioControlador {
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public ConfiguracaoIntegracaoProntuarioControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * Checks all three fields and collects every error rather than stopping at the first. Assumes
	 * getConfiguracao() is non-null.
	 */
	private EsMensagens validarFormulario(ConfiguracaoIntegracaoProntuarioFormulario formulario) {
		EsMensagens esMensagens = new EsMensagens();
		if (formulario.getConfiguracao().getUrlBancoDados() == null
				|| formulario.getConfiguracao().getUrlBancoDados().isBlank()) {
			esMensagens.adicionarNovoErro("A url do banco de dados não foi informada.");
		}
		if (formulario.getConfiguracao().getUsuario() == null || formulario.getConfiguracao().getUsuario().isBlank()) {
			esMensagens.adicionarNovoErro("O usuário não foi informado.");
		}
		if (formulario.getConfiguracao().getSenha() == null || formulario.getConfiguracao().getSenha().isBlank()) {
			esMensagens.adicionarNovoErro("A senha não foi informada.");
		}
		return esMensagens;
	}
	
	/**
	 * Returns true only if getConexao produced a non-null connection. Any exception is printed and
	 * counts as failure, but one thrown by fecharConexao after a successful connect still returns
	 * true.
	 */
	private boolean validarConexao(ConfiguracaoIntegracaoProntuarioFormulario formulario) {
		Connection conexaoOracle = null;
		try {
			conexaoOracle = ConexaoBancoOracle.getConexao(formulario.getConfiguracao().getUrlBancoDados(),
					formulario.getConfiguracao().getUsuario(), formulario.getConfiguracao().getSenha());
			// Closes through the static helper rather than through the local reference.
			ConexaoBancoOracle.fecharConexao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conexaoOracle != null;
	}

	public ConfiguracaoIntegracaoProntuarioFormulario cadastrar(ConfiguracaoIntegracaoProntuarioFormulario formulario) {
		// A null form is replaced so validation runs against the default VO instead of throwing.
		if (formulario == null) {
			formulario = new ConfiguracaoIntegracaoProntuarioFormulario();
		}
		EsMensagens esMensagens = new EsMensagens();
		ConfiguracaoIntegracaoProntuarioModel configuracao = new ConfiguracaoIntegracaoProntuarioModel();
		ConfiguracaoIntegracaoProntuarioModel configuracaoAtual = null;
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		UUID idConfiguracao = null;
		String mensagem = "";

		esMensagens = validarFormulario(formulario);
		if (esMensagens.contemErro()) {
			formulario.setEsMensagens(esMensagens);
			// On failure, the submitted configuration is replaced by a VO of an empty model, so
			// the typed values, password included, are not echoed back.
			formulario.setConfiguracao(new ConfiguracaoIntegracaoProntuarioVO(configuracao));
			return formulario;
		}

		// The test runs before encryption, so it uses the plaintext password the user entered.
		if (!validarConexao(formulario)) {
			esMensagens.adicionarNovoErro("Não foi possível conectar ao banco com os dados informados.");
			formulario.setEsMensagens(esMensagens);
			formulario.setConfiguracao(new ConfiguracaoIntegracaoProntuarioVO(configuracao));
			return formulario;
		}

		esMensagens = new EsMensagens();
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			ConfiguracaoIntegracaoProntuarioDAO configuracaoDao = new ConfiguracaoIntegracaoProntuarioDAO(conexao);
			// One transaction covers both the lookup of the existing record and the write.
			conexao.beginTransaction();
			try {
				configuracaoAtual = configuracaoDao.buscarConfiguracaoIntegracaoProntuarioPorIdCliente(idCliente);

				if (configuracaoAtual == null) {
					mensagem = "Registro inserido com sucesso.";
				} else {
					// Carrying the existing record's id into the saved model keeps one
					// configuration per client. With no prior record the id stays unset.
					idConfiguracao = configuracaoAtual.getIdConfiguracaoIntegracaoProntuario();
					mensagem = "Resgistro atualizado com sucesso;";
				}
				configuracao = formulario.popularConfiguracaoIntegracaoProntuarioAtravesDoFormulario(configuracao);
				configuracao.setIdCliente(idCliente);
				// Encrypted only after the connection test. buscarPacienteDoProntuario reverses
				// this with descriptografar before connecting.
				configuracao.setSenha(CriptografiaSenhaBanco.criptografar(configuracao.getSenha()));
				if (idConfiguracao != null) {
					configuracao.setIdConfiguracaoIntegracaoProntuario(idConfiguracao);
				}
				configuracao = configuracaoDao.gravar(configuracao);
				conexao.commitTransaction();
				// Cleared after commit so the VO returned below does not carry the stored
				// password.
				configuracao.setSenha(null);
				esMensagens.adicionarNovoSucesso(mensagem);
			} catch (Exception e) {
				// Rolls back both steps and reports the exception text.
				conexao.rollbackTransaction();
				esMensagens.adicionarNovoErro("Erro: " + e);
				e.printStackTrace();
			}
		}

		// On error, the form keeps the configuration exactly as submitted.
		if (!esMensagens.contemErro()) {
			formulario.setConfiguracao(new ConfiguracaoIntegracaoProntuarioVO(configuracao));
		}
		formulario.setEsMensagens(esMensagens);
		return formulario;
	}

	/**
	 * Returns an empty configuration when none exists; otherwise the password is blanked before it
	 * reaches the form.
	 */
	public ConfiguracaoIntegracaoProntuarioFormulario buscar() {
		ConfiguracaoIntegracaoProntuarioFormulario formulario = new ConfiguracaoIntegracaoProntuarioFormulario();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		ConfiguracaoIntegracaoProntuarioModel configuracao = null;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			ConfiguracaoIntegracaoProntuarioDAO configuracaoDao = new ConfiguracaoIntegracaoProntuarioDAO(conexao);
			configuracao = configuracaoDao.buscarConfiguracaoIntegracaoProntuarioPorIdCliente(idCliente);
			if (configuracao == null) {
				configuracao = new ConfiguracaoIntegracaoProntuarioModel();
			} else {
				configuracao.setSenha(null);
			}
			formulario.setConfiguracao(new ConfiguracaoIntegracaoProntuarioVO(configuracao));
		}
		return formulario;
	}

	public Boolean existeConfiguracaoIntegracaoProntuario() {
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		ConfiguracaoIntegracaoProntuarioModel configuracao = null;
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			ConfiguracaoIntegracaoProntuarioDAO configuracaoDao = new ConfiguracaoIntegracaoProntuarioDAO(conexao);
			configuracao = configuracaoDao.buscarConfiguracaoIntegracaoProntuarioPorIdCliente(idCliente);
		}
		return configuracao != null;
	}
	
	/**
	 * The lookup requires both the client and the configuration id to match. An id belonging to
	 * another client is therefore reported as not found.
	 */
	public EsMensagens excluir(UUID idConfiguracao) {
		EsMensagens esMensagens = new EsMensagens();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		ConfiguracaoIntegracaoProntuarioModel configuracao = null;
		
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			ConfiguracaoIntegracaoProntuarioDAO configuracaoDao = new ConfiguracaoIntegracaoProntuarioDAO(conexao);
			configuracao = configuracaoDao.buscarConfiguracaoIntegracaoProntuarioPorIdConfiguracaoEIdCliente(idCliente, idConfiguracao);

			conexao.beginTransaction();
			try {
				if (configuracao != null) {
					configuracaoDao.apagar(configuracao);
					esMensagens.adicionarNovoSucessoExclusao();
				} else {
					esMensagens.adicionarNovoErro("Registro não encontrado.");
				}
				// Commits even when nothing was deleted.
				conexao.commitTransaction();
			} catch (Exception e) {
				conexao.rollbackTransaction();
				esMensagens.adicionarNovoErro(e);
			}
		}
		
		return esMensagens;
	}
}
