/*
 * Exposes HTTP endpoints under /deposito for deposits and their related data: user and role access
 * links, stock records, parent and child deposit links, and combo-box lookups for states, cities,
 * yes/no options, products and people. Each handler constructs a new controller per request,
 * mostly DepositoControlador built with the inherited sessaoJwt, and returns its result unchanged.
 * The handlers therefore share no state beyond that field. A permission annotation gates every
 * route, and the required level differs between reads, edits and deletions, with exceptions noted
 * on individual handlers.
 */
package br.com.seltebex.almoxarifado.view;

import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO_PODE_LER;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO_PODE_LER_ALTERAR;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFilhoListagemVO;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFilhoVO;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoPapelVO;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoUsuarioVO;
import br.com.seltebex.almoxarifado.controller.deposito.EstoqueDepositoFilhoFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.EstoqueDepositoFormulario;
import br.com.seltebex.almoxarifado.controller.deposito.EstoqueDepositoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoFormularioVO;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaVO;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.model.comum.EstadoBrasil;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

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
@RequestMapping("/deposito")
public class AlmoxarifadoDepositoRest extends AlmoxarifadoBaseRest {

	public AlmoxarifadoDepositoRest() {
		super("AlmoxarifadoDepositoRest");
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping
	public DepositoFormularioListagem listar(DepositoFormularioListagem formulario) {
		return new DepositoControlador(sessaoJwt).carregarTelaListagem(formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public DepositoFormulario buscar(@PathVariable("id") UUID idDeposito) {
		return new DepositoControlador(sessaoJwt).buscar(idDeposito);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public DepositoFormulario inserir(@RequestBody DepositoFormulario formulario) {
		return new DepositoControlador(sessaoJwt).cadastrar(formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public DepositoFormulario atualizar(@PathVariable("id") UUID idDeposito, @RequestBody DepositoFormulario formulario) {
		return new DepositoControlador(sessaoJwt).atualizar(idDeposito, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable("id") UUID idDeposito) {
		return new DepositoControlador(sessaoJwt).excluir(idDeposito);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-estados")
	public List<OpcaoParaSelect> listarEstados() {
		// ComumControlador is built without the session here; only the city lookup receives
		// sessaoJwt, as a method argument.
		return new ComumControlador().listarEstados();
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-cidades/{estado}")
	public List<OpcaoParaSelect> listarCidades(@PathVariable("estado") EstadoBrasil estado) {
		return new ComumControlador().listarCidadesPorEstado(sessaoJwt, estado);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-sim-nao")
	public List<OpcaoParaSelect> listarSimNao() {
		return new ComumControlador().listarSimNao();
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@PostMapping("/usuario-acesso-deposito/{idDeposto}")
	public List<DepositoUsuarioVO> verificarUsuarioTemAcesso(@PathVariable("idDeposto") UUID idDeposito,
			@RequestBody OpcaoPermissaoFormularioVO formulario) {
		// The controller takes the form first and the deposit id second, the reverse of this
		// handler's parameter order.
		return new DepositoControlador(sessaoJwt).acessoDoUsuarioAoDeposito(formulario, idDeposito);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping("/deposito-usuario/{idDeposito}/{idUsuario}")
	public EsMensagens inserirDepositoUsuario(@PathVariable("idDeposito") UUID idDeposito,
			@PathVariable("idUsuario") UUID idUsuario) {
		return new DepositoControlador(sessaoJwt).cadastrarDepositoUsuario(idDeposito, idUsuario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/deposito-usuario/{id}")
	public EsMensagens excluirDepositoUsuario(@PathVariable("id") UUID idDepositoUsuario) {
		return new DepositoControlador(sessaoJwt).excluirDepositoUsuario(idDepositoUsuario);
	}

	@RequerPermissao(permissao = LOGADO)
	@GetMapping("/administrador-sistema")
	public boolean verificarUsuarioEhAdministrador(HttpServletRequest request) {
		return new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@PostMapping("/papel-acesso-deposito/{idDeposito}")
	public List<DepositoPapelVO> verificarPapelTemAcesso(@PathVariable("idDeposito") UUID idDeposito,
			@RequestBody OpcaoPermissaoFormularioVO formulario) {
		return new DepositoControlador(sessaoJwt).acessoDePapelAoDeposito(formulario, idDeposito);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping("/deposito-papel/{idDeposito}/{idPapel}")
	public EsMensagens inserirDepositoPapel(@PathVariable("idDeposito") UUID idDeposito,
			@PathVariable("idPapel") UUID idPapel) {
		return new DepositoControlador(sessaoJwt).cadastrarDepositoPapel(idDeposito, idPapel);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/deposito-papel/{id}")
	public EsMensagens excluirDepositoPapel(@PathVariable("id") UUID idDepositoPapel) {
		return new DepositoControlador(sessaoJwt).excluirDepositoPapel(idDepositoPapel);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/estoque-deposito")
	public EstoqueDepositoFormularioListagem listarEstoqueDeposito(EstoqueDepositoFormularioListagem formulario) {
		return new DepositoControlador(sessaoJwt).listaPaginadaEstoqueDeposito(formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping("/estoque-deposito")
	public EstoqueDepositoFormulario inserirEstoqueDeposito(@RequestBody EstoqueDepositoFormulario formulario) {
		return new DepositoControlador(sessaoJwt).cadastrarEstoqueDeposito(formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/estoque-deposito/{id}")
	public EstoqueDepositoFormulario atualizarEstoqueDeposito(@PathVariable("id") UUID idEstoqueDeposito,
			@RequestBody EstoqueDepositoFormulario formulario) {
		return new DepositoControlador(sessaoJwt).atualizarEstoqueDeposito(idEstoqueDeposito, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/estoque-deposito/{id}")
	public EsMensagens excluirEstoqueDeposito(@PathVariable("id") UUID idEstoqueDeposito) {
		return new DepositoControlador(sessaoJwt).excluirEstoqueDeposito(idEstoqueDeposito);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-produtos-paginados")
	public Pagina<OpcaoParaSelect> listarProdutosPaginados(BuscaComboFormulario formulario) {
		// Passes null as the first argument; the per-deposit product list further down calls a
		// different ProdutoControlador method with a deposit id.
		return new ProdutoControlador(sessaoJwt).listarProdutosPaginados(null, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/buscar-pessoa-cpf/{cpf}")
	public PessoaVO buscarPessoaCpf(@PathVariable("cpf") String cpf) {
		// The CPF arrives as a raw path string with no format check in this handler.
		return new PessoaControlador(sessaoJwt).buscarPessoaPorCpf(cpf);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/lista-deposito-pai")
	public Pagina<OpcaoParaSelect> buscarDepositosPai(BuscaComboFormulario formulario, HttpServletRequest request) {
		// The servlet request is passed on with the query-bound form.
		return new DepositoControlador(sessaoJwt).buscarDepositosPai(formulario, request);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/ativar/{id}/{ativar}")
	public EsMensagens ativar(@PathVariable("id") UUID idDeposito, @PathVariable("ativar") String ativar) {
		// The ativar segment is passed as an unparsed string, so the values it accepts are decided
		// by the controller; toggling requires only the update level.
		return new DepositoControlador(sessaoJwt).ativar(idDeposito, ativar);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/nao-principal")
	public DepositoFormularioListagem listarDepositoSemPrincipal(DepositoFormularioListagem formulario) {
		return new DepositoControlador(sessaoJwt).carregarTelaListagemDepositoSemPrincipal(formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/filhos/{idDeposito}")
	public DepositoFormularioListagem listarDepositoPorIdDepositoPrincipal(@PathVariable("idDeposito") UUID idDeposito,
			DepositoFormularioListagem formulario) {
		return new DepositoControlador(sessaoJwt).carregarTelaListagemDepositoPorIdDepositoPrincipal(idDeposito, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/adicionar-remover-filhos/{idDeposito}")
	public DepositoFilhoListagemVO adicionarOuRemoverListaDepositosFilhos(@PathVariable("idDeposito") UUID idDeposito,
			@RequestBody DepositoFilhoListagemVO formulario) {
		return new DepositoControlador(sessaoJwt).adicionarOuRemoverListaDepositosFilhos(idDeposito, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/adicionar-remover-filho/{idDeposito}")
	public DepositoFilhoVO adicionarOuRemoverDepositoFilho(@PathVariable("idDeposito") UUID idDeposito,
			@RequestBody DepositoFilhoVO formulario) {
		return new DepositoControlador(sessaoJwt).adicionarOuRemoverDepositoFilho(idDeposito, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping("/estoque-deposito/filhos/{idDeposito}")
	public EstoqueDepositoFilhoFormulario inserirEstoqueDepositoParaDepositosFilhos(
			@PathVariable("idDeposito") UUID idDeposito, @RequestBody EstoqueDepositoFilhoFormulario formulario) {
		return new DepositoControlador(sessaoJwt).cadastrarEstoqueDepositoParaDepositosFilhos(idDeposito, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PutMapping("/estoque-deposito/filhos/{idDeposito}")
	public EstoqueDepositoFilhoFormulario atualizarEstoqueDepositoParaDepositosFilhos(
			@PathVariable("idDeposito") UUID idDeposito, @RequestBody EstoqueDepositoFilhoFormulario formulario) {
		return new DepositoControlador(sessaoJwt).atualizarEstoqueDepositoParaDepositosFilhos(idDeposito, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-produtos-estoque-deposito-paginados/{idDeposito}")
	public Pagina<OpcaoParaSelect> listarProdutosEstoqueDepositoPaginados(@PathVariable("idDeposito") UUID idDeposito,
			BuscaComboFormulario formulario) {
		return new ProdutoControlador(sessaoJwt).listarProdutosEstoqueDepositosFilhosPaginados(idDeposito, formulario);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/estoque-deposito/{idDeposito}/{idProduto}")
	public EstoqueDepositoFilhoFormulario buscarEstoqueDepositoFilhos(@PathVariable("idDeposito") UUID idDeposito,
			@PathVariable("idProduto") UUID idProduto) {
		return new DepositoControlador(sessaoJwt).buscarEstoqueDepositoFilhos(idDeposito, idProduto);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/estoque-deposito/filhos/{idDeposito}/{idProduto}")
	public EsMensagens excluirEstoqueDepositoFilho(@PathVariable("idDeposito") UUID idDeposito,
			@PathVariable("idProduto") UUID idProduto) {
		return new DepositoControlador(sessaoJwt).excluirEstoqueDepositoFilho(idDeposito, idProduto);
	}

}
