/*
 * Exposes create, read, update and delete endpoints under /objeto-despesa, plus two option lists
 * in which the tipo options depend on a chosen categoria. Each handler builds a new
 * ObjetoDespesaControlador from the inherited sessaoJwt and returns its forms or messages
 * unchanged. Unlike the stock-entry endpoints, none of these hand the HttpServletRequest to the
 * controller.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.objetodespesa.ObjetoDespesaControlador;
import br.com.seltebex.almoxarifado.controller.objetodespesa.ObjetoDespesaFormulario;
import br.com.seltebex.almoxarifado.controller.objetodespesa.ObjetoDespesaFormularioListagem;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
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
@RequestMapping("/objeto-despesa")
public class AlmoxarifadoObjetoDespesaRest extends AlmoxarifadoBaseRest {

	public AlmoxarifadoObjetoDespesaRest() {
		// Passes this class's own name as a string, so it has to follow any rename of the class.
		super("AlmoxarifadoObjetoDespesaRest");
	}

	/**
	 * Listing filters and paging are bound from query parameters, since the form has no
	 * RequestBody.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping
	public ObjetoDespesaFormularioListagem listar(ObjetoDespesaFormularioListagem formulario) {
		return new ObjetoDespesaControlador(sessaoJwt).carregarTelaListagem(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public ObjetoDespesaFormulario buscar(
				@PathVariable(value = "id") UUID idTceObjetoDespesa) {
		return new ObjetoDespesaControlador(sessaoJwt).buscar(idTceObjetoDespesa);
	}

	/**
	 * Creating and deleting need full insert/delete rights, while updating needs only read/alter.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public EsMensagens inserir(@RequestBody ObjetoDespesaFormulario formulario) {
		return new ObjetoDespesaControlador(sessaoJwt).cadastrar(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public EsMensagens atualizar(@PathVariable(value = "id") UUID idTceObjetoDespesa,
														@RequestBody ObjetoDespesaFormulario formulario) {
		// The path id and the body form reach the controller as separate arguments.
		return new ObjetoDespesaControlador(sessaoJwt).atualizar(idTceObjetoDespesa, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable(value = "id") UUID idTceObjetoDespesa) {
		return new ObjetoDespesaControlador(sessaoJwt).excluir(idTceObjetoDespesa);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/opcoes-categoria")
	public List<OpcaoParaSelect> buscarCategoria() {
		return new ObjetoDespesaControlador(sessaoJwt).buscarCategoria();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/opcoes-tipo/{idCategoria}")
	public List<OpcaoParaSelect> buscarTipo(@PathVariable("idCategoria") UUID idCategoria) {
		return new ObjetoDespesaControlador(sessaoJwt).buscarTipo(idCategoria);
	}
}
