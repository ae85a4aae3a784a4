/*
 * Offers REST endpoints under /configuracao-integracao-prontuario to create, read and delete the
 * integration configuration. Each endpoint hands the work to a new
 * ConfiguracaoIntegracaoProntuarioControlador built with the inherited sessaoJwt. The read takes
 * no id, so which configuration comes back depends only on what the controller resolves from the
 * session, while deletion is addressed by the configuration's UUID.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.integracaoprontuario.configuracao.ConfiguracaoIntegracaoProntuarioControlador;
import br.com.seltebex.almoxarifado.controller.integracaoprontuario.configuracao.ConfiguracaoIntegracaoProntuarioFormulario;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.UUID;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/configuracao-integracao-prontuario")
public class AlmoxarifadoConfiguracaoIntegracaoProntuarioRest extends AlmoxarifadoBaseRest {

	public AlmoxarifadoConfiguracaoIntegracaoProntuarioRest() {
		// Hands the class's simple name to the base class constructor.
		super(AlmoxarifadoConfiguracaoIntegracaoProntuarioRest.class.getSimpleName());
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public ConfiguracaoIntegracaoProntuarioFormulario inserir(
			@RequestBody ConfiguracaoIntegracaoProntuarioFormulario formulario) {
		// Deletion answers with EsMensagens, but insertion returns the form that the controller
		// produces.
		return new ConfiguracaoIntegracaoProntuarioControlador(sessaoJwt).cadastrar(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping
	public ConfiguracaoIntegracaoProntuarioFormulario buscar() {
		return new ConfiguracaoIntegracaoProntuarioControlador(sessaoJwt).buscar();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable("id") UUID idConfiguracao) {
		// The id must parse as a UUID, and a malformed segment fails before the controller is
		// reached.
		return new ConfiguracaoIntegracaoProntuarioControlador(sessaoJwt).excluir(idConfiguracao);
	}
}
