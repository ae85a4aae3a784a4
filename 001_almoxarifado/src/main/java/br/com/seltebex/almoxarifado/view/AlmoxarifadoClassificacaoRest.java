/*
 * Exposes product classifications over REST under /classificacao: listing, lookup, create, update,
 * delete, option lists for select boxes and a paged search for parent entries. Each handler builds
 * a new ClassificacaoProdutoControlador with the inherited sessaoJwt and returns its result
 * unchanged, so this class keeps no state between requests. Write access is graded. Updating needs
 * the read-alter level, while inserting and deleting need the full read-alter-insert-delete level.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.produto.classificacao.ClassificacaoProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.classificacao.ClassificacaoProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.produto.classificacao.ClassificacaoProdutoFormularioListagem;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacao;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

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
@RequestMapping("/classificacao")
public class AlmoxarifadoClassificacaoRest extends AlmoxarifadoBaseRest {

	/**
	 * Passes the class's own simple name to the base class, so renaming the class changes that
	 * value.
	 */
	public AlmoxarifadoClassificacaoRest() {
		super(AlmoxarifadoClassificacaoRest.class.getSimpleName());
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping
	public ClassificacaoProdutoFormularioListagem listar(ClassificacaoProdutoFormularioListagem formulario) {
		// The form has no annotation, so Spring fills it from the query-string parameters. The
		// controller then returns the same form type filled with the listing.
		return new ClassificacaoProdutoControlador(sessaoJwt).carregarTelaListagem(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public ClassificacaoProdutoFormulario buscar(@PathVariable("id") UUID idClassificacaoProduto) {
		// The id comes from the path as a UUID, and a segment that is not a valid UUID fails
		// conversion before this method runs.
		return new ClassificacaoProdutoControlador(sessaoJwt).buscar(idClassificacaoProduto);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public EsMensagens inserir(@RequestBody ClassificacaoProdutoFormulario formulario) {
		return new ClassificacaoProdutoControlador(sessaoJwt).cadastrar(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public EsMensagens atualizar(@PathVariable("id") UUID idClassificacaoProduto,
			@RequestBody ClassificacaoProdutoFormulario formulario) {
		// The path id is passed to the controller next to the body rather than being read from it.
		return new ClassificacaoProdutoControlador(sessaoJwt).atualizar(idClassificacaoProduto, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable("id") UUID idClassificacaoProduto) {
		return new ClassificacaoProdutoControlador(sessaoJwt).excluir(idClassificacaoProduto);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/opcoes-tipo-classificacao")
	public List<OpcaoParaSelect> opcoesComboTipoClassificacao() {
		// Needs no input and returns the option list for the type select box.
		return new ClassificacaoProdutoControlador(sessaoJwt).opcoesComboTipoClassificacao();
	}
	
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/opcoes-categoria-classificacao")
	public List<OpcaoParaSelect> opcoesComboCategoriaClassificacao() {
		return new ClassificacaoProdutoControlador(sessaoJwt).opcoesComboCategoriaClassificacao();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-pais-paginado/{tipo}/{categoria}")
	public Pagina<OpcaoParaSelect> buscarPaisPaginado(@PathVariable("tipo") TipoClassificacao tipo,
			@PathVariable("categoria") CategoriaClassificacao categoria, BuscaComboFormulario formulario) {
		// tipo and categoria are path segments that Spring converts to enum constants by name, so
		// a segment matching no constant is rejected before this runs. The unannotated
		// BuscaComboFormulario is filled from the query parameters for paging and filtering.
		return new ClassificacaoProdutoControlador(sessaoJwt).buscarPaisPaginado(tipo, categoria, formulario);
	}
}
