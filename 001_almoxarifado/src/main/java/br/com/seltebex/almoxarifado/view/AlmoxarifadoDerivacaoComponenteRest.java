/*
 * Maps the derivacao-componente REST endpoints. Each handler builds a new
 * DerivacaoComponenteControlador from the inherited sessaoJwt and returns its result, so nothing
 * is kept between requests. Reads need LOGADO_PODE_LER, insert and delete need
 * LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR, and update needs LOGADO_PODE_LER_ALTERAR.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.derivacaocomponente.DerivacaoComponenteControlador;
import br.com.seltebex.almoxarifado.controller.derivacaocomponente.DerivacaoComponenteFormulario;
import br.com.seltebex.almoxarifado.controller.derivacaocomponente.DerivacaoComponenteFormularioListagem;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.*;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.UUID;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/derivacao-componente")
public class AlmoxarifadoDerivacaoComponenteRest extends AlmoxarifadoBaseRest {

	/**
	 * Hands its own class name to AlmoxarifadoBaseRest.
	 */
	public AlmoxarifadoDerivacaoComponenteRest() {super("AlmoxarifadoDerivacaoComponenteRest");}
	
	/**
	 * The form is bound from query parameters, not a body, and the controller's listing comes back
	 * in the same form type.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping
	public DerivacaoComponenteFormularioListagem listar(DerivacaoComponenteFormularioListagem formulario) {
		return new DerivacaoComponenteControlador(sessaoJwt).carregarTelaListagem(formulario);
	}
	
	/**
	 * Spring converts the path id to a UUID, so a malformed id is rejected before the controller
	 * runs.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public DerivacaoComponenteFormulario buscar(@PathVariable("id") UUID idDerivacaoComponente) {
		return new DerivacaoComponenteControlador(sessaoJwt).buscar(idDerivacaoComponente);
	}
	
	/**
	 * The JSON body becomes the form; the reply is the controller's EsMensagens, not the saved
	 * record.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public EsMensagens inserir(@RequestBody DerivacaoComponenteFormulario formulario) {
		return new DerivacaoComponenteControlador(sessaoJwt).cadastrar(formulario);
	}
	
	/**
	 * Both the path id and the body go to the controller, which decides how they relate.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public EsMensagens atualizar(@PathVariable("id") UUID idDerivacaoComponente, @RequestBody DerivacaoComponenteFormulario formulario) {
		return new DerivacaoComponenteControlador(sessaoJwt).atualizar(idDerivacaoComponente, formulario);
	}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable("id") UUID idDerivacaoComponente) {
		return new DerivacaoComponenteControlador(sessaoJwt).excluir(idDerivacaoComponente);
	}
}
