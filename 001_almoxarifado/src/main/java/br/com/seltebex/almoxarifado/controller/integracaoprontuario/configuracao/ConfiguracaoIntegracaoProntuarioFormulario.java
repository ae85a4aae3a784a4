/*
 * Carries one configuration VO and its messages between the caller and
 * ConfiguracaoIntegracaoProntuarioControlador. Both fields start as fresh instances, so a new form
 * has no null fields.
 */
package br.com.seltebex.almoxarifado.controller.integracaoprontuario.configuracao;

import br.com.seltebex.almoxarifado.model.integracaoprontuario.configuracao.ConfiguracaoIntegracaoProntuarioModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class ConfiguracaoIntegracaoProntuarioFormulario {
	private ConfiguracaoIntegracaoProntuarioVO configuracao = new ConfiguracaoIntegracaoProntuarioVO();
	private EsMensagens esMensagens = new EsMensagens();

	/**
	 * Copies url, password and user from the form's VO into the given model and returns that same
	 * instance. It leaves the id and client id for cadastrar to set, and copies the password as
	 * submitted because encryption happens in the controller.
	 */
	public ConfiguracaoIntegracaoProntuarioModel popularConfiguracaoIntegracaoProntuarioAtravesDoFormulario(
			ConfiguracaoIntegracaoProntuarioModel configuracao) {
		configuracao.setUrlBancoDados(this.configuracao.getUrlBancoDados());
		configuracao.setSenha(this.configuracao.getSenha());
		configuracao.setUsuario(this.configuracao.getUsuario());
		return configuracao;
	}

	public ConfiguracaoIntegracaoProntuarioVO getConfiguracao() {
		return configuracao;
	}

	public EsMensagens getEsMensagens() {
		return esMensagens;
	}

	public void setConfiguracao(ConfiguracaoIntegracaoProntuarioVO configuracao) {
		this.configuracao = configuracao;
	}

	public void setEsMensagens(EsMensagens esMensagens) {
		this.esMensagens = esMensagens;
	}
}
