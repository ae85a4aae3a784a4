/*
 * Serves create, read, update and delete for units under /unidade, plus the option list for the
 * TCE unit combo. Each handler makes a new UnidadeControlador from the inherited sessaoJwt and
 * returns its result as is. Unlike the transfer endpoints, none of these handlers passes the
 * HttpServletRequest on to the controller.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.unidade.UnidadeControlador;
import br.com.seltebex.almoxarifado.controller.unidade.UnidadeFormulario;
import br.com.seltebex.almoxarifado.controller.unidade.UnidadeFormularioListagem;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.*;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.List;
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
@RequestMapping("/unidade")
public class AlmoxarifadoUnidadeRest extends AlmoxarifadoBaseRest {

	/**
	 * The name given to the base constructor follows the same pattern as the other REST classes'
	 * resource names.
	 */
	public AlmoxarifadoUnidadeRest() {super("AlmoxarifadoUnidadeRest");}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping
	public UnidadeFormularioListagem listar(UnidadeFormularioListagem formulario) {
		return new UnidadeControlador(sessaoJwt).carregarTelaListagem(formulario);
	}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public UnidadeFormulario buscar(@PathVariable("id") UUID idUnidade) {
		return new UnidadeControlador(sessaoJwt).buscar(idUnidade);
	}
	
	/**
	 * Inserting and deleting need the full LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR level, while
	 * updating needs only LOGADO_PODE_LER_ALTERAR.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public EsMensagens inserir(@RequestBody UnidadeFormulario formulario) {
		return new UnidadeControlador(sessaoJwt).cadastrar(formulario);
	}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public EsMensagens atualizar(@PathVariable("id") UUID idUnidade, @RequestBody UnidadeFormulario formulario) {
		// The path id and the body form are passed separately, so any check that they match is
		// left to the controller.
		return new UnidadeControlador(sessaoJwt).atualizar(idUnidade, formulario);
	}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable("id") UUID idUnidade) {
		return new UnidadeControlador(sessaoJwt).excluir(idUnidade);
	}

	/**
	 * Takes no parameters and returns the whole option list, not a page.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/opcoes-unidade-tce")
	public List<OpcaoParaSelect> opcoesComboUnidadeTce() {
		return new UnidadeControlador(sessaoJwt).opcoesComboUnidadesTce();
	}
}
