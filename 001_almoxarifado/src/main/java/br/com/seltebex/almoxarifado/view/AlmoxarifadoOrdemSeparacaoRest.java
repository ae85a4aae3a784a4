/*
 * Maps the separation-order endpoints under /ordem-separacao. Each handler builds a fresh
 * controller from the inherited sessaoJwt and returns what it produces, so no controller state
 * survives between requests; most also pass on the servlet request or response. Besides creating,
 * reading, updating, deleting, finalising and archiving orders, it serves paged item lists and
 * deposit and cost-centre combos, and writes PDF reports directly into the response. Reads need
 * LOGADO_PODE_LER, insert and delete LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR, and update,
 * finalising and archiving LOGADO_PODE_LER_ALTERAR.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.FiltrosSolicitacaoProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.GrupoSeparacaoProdutoVO;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.ListaIdSolicitacaoProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.OrdemSeparacaoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.OrdemSeparacaoFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.OrdemSeparacaoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.OrdemSeparacaoListagemArquivadaVO;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.SolicitacaoProdutoQuantidadeVO;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.*;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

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
@RequestMapping("/ordem-separacao")
public class AlmoxarifadoOrdemSeparacaoRest extends AlmoxarifadoBaseRest {

	/**
	 * Passes its class name to AlmoxarifadoBaseRest.
	 */
	public AlmoxarifadoOrdemSeparacaoRest() {super("AlmoxarifadoOrdemSeparacaoRest");}
	
	/**
	 * The listing form is bound from query parameters, and the servlet request also goes to the
	 * controller, as in most handlers here.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping
	public OrdemSeparacaoFormularioListagem listar(OrdemSeparacaoFormularioListagem formulario, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).carregarTelaListagem(formulario, request);
	}
	
	/**
	 * A malformed UUID in the path fails conversion before the controller runs.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public OrdemSeparacaoFormulario buscar(@PathVariable("id") UUID idOrdemSeparacao) {
		return new OrdemSeparacaoControlador(sessaoJwt).buscar(idOrdemSeparacao);
	}
	
	/**
	 * Unlike the plain CRUD resources, insert and update return the order form from the controller
	 * instead of EsMensagens.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public OrdemSeparacaoFormulario inserir(@RequestBody OrdemSeparacaoFormulario formulario, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).cadastrar(formulario, request);
	}
	
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public OrdemSeparacaoFormulario atualizar(@PathVariable("id") UUID idOrdemSeparacao, @RequestBody OrdemSeparacaoFormulario formulario, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).atualizar(idOrdemSeparacao, formulario, request);
	}
	
	/**
	 * Deletion receives the servlet request as well, unlike excluir in the simpler resources.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable("id") UUID idOrdemSeparacao, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).excluir(idOrdemSeparacao, request);
	}

	/**
	 * Finalising is a separate PUT on /finalizar/{id}; its two segments cannot match the
	 * single-segment PUT /{id} used for updates.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/finalizar/{id}")
	public EsMensagens finalizar(@PathVariable("id") UUID idOrdemSeparacao, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).finalizar(idOrdemSeparacao, request);
	}

	/**
	 * Returns nothing: the controller writes the PDF for one order into the response.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/ordem-separacao-pdf/{id}")
	public void gerarJasperPDF(@PathVariable("id") UUID idOrdemSeparacao, HttpServletResponse response) {
		new OrdemSeparacaoControlador(sessaoJwt).gerarJasperPDF(idOrdemSeparacao, response);
	}

	/**
	 * Uses POST with a JSON body of request ids, yet needs only read permission.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@PostMapping("/montar-lista")
	public List<GrupoSeparacaoProdutoVO> montarLista(@RequestBody ListaIdSolicitacaoProdutoFormulario formulario) {
		return new OrdemSeparacaoControlador(sessaoJwt).montarListaParaOrdemSeparaca(formulario);
	}

	/**
	 * The three listar-itens variants below share this filter form and return a page; they differ
	 * in the controller method called, and the ordered ones also take the ordenacao path segment.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-itens-solicitacoes")
	public Pagina<SolicitacaoProdutoQuantidadeVO> listarItens(FiltrosSolicitacaoProdutoFormulario formulario, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).listarItensSolicitacoesEfetivadasProIdDepositoEIdCentroCustoEIdSolicitante(formulario, request);
	}

	/**
	 * The ordenacao segment is passed on unchecked as a plain string; how it is read is up to the
	 * controller.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-itens-solicitacoes-ordenado/{ordenacao}")
	public Pagina<SolicitacaoProdutoQuantidadeVO> listarItensOrdenado(@PathVariable("ordenacao") String ordenacao, FiltrosSolicitacaoProdutoFormulario formulario, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).listarItensSolicitacoesEfetivadasProIdDepositoEIdCentroCustoEIdSolicitantePorOrdenacaoPadrao(ordenacao, formulario, request);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-itens-solicitacoes-ordenado-produto/{ordenacao}")
	public Pagina<SolicitacaoProdutoQuantidadeVO> listarItensOrdenadoPorNomeECodigo(@PathVariable("ordenacao") String ordenacao, FiltrosSolicitacaoProdutoFormulario formulario, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).listarItensSolicitacoesEfetivadasPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenadosPorNomeECodigo(ordenacao, formulario, request);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-itens-solicitacoes-ordenado-item/{ordenacao}")
	public Pagina<SolicitacaoProdutoQuantidadeVO> listarItensOrdenados(@PathVariable("ordenacao") String ordenacao, FiltrosSolicitacaoProdutoFormulario formulario, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).listarItensSolicitacoesEfetivadasPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenados(ordenacao, formulario, request);
	}

	/**
	 * Literal paths like this one win over GET /{id} in Spring's matching, so a request here is
	 * never read as an order id.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-situacoes")
	public List<OpcaoParaSelect> listarSituacoes() {
		return new OrdemSeparacaoControlador(sessaoJwt).retornarOpcaoSituacoes();
	}

	/**
	 * The combo lists for deposits and cost centres come from DepositoControlador and
	 * CentroCustoControlador, not from the order controller.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-depositos-paginado")
	public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
		return new DepositoControlador(sessaoJwt).opcoesComboDepositosComSolicitacaoRetiradaPaginado(formulario, request);
	}

	/**
	 * Unordered cost-centre combo; the variant below adds ordenacao and principais from the path.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-paginado")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario, HttpServletRequest request) {
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoComSolicitacaoRetirada(formulario, request);
	}

	/**
	 * Spring converts principais from the path, so text such as true or false works, and text it
	 * cannot read as a Boolean is rejected before the controller.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}/{principais}")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoOrdenado(@PathVariable("ordenacao") String ordenacao, @PathVariable("principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request) {
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoEmSolicitacaoDeRetiradaOrdenadoPaginado(ordenacao, principais, formulario, request);
	}

	/**
	 * The archived-only and all-orders listings take the same form as listar and differ only in
	 * the controller method.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-apenas-arquivadas")
	public OrdemSeparacaoFormularioListagem listarArquivadas(OrdemSeparacaoFormularioListagem formulario, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).carregarTelaListagemComOrdensArquivadas(formulario, request);
	}

	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/listar-todas-ordens")
	public OrdemSeparacaoFormularioListagem listarTodasOrdens(OrdemSeparacaoFormularioListagem formulario, HttpServletRequest request) {
		return new OrdemSeparacaoControlador(sessaoJwt).carregarTelaListagemComTodasOrdens(formulario, request);
	}

	/**
	 * Overloads gerarJasperPDF with a name from the path and the listing filters instead of an
	 * order id; the result is written into the response.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER)
	@GetMapping("/imprimir-tela-ordem-separacao/{nome}")
	public void gerarJasperImprimirListagemTela(@PathVariable("nome") String nome, OrdemSeparacaoFormularioListagem formulario, HttpServletResponse response) {
		new OrdemSeparacaoControlador(sessaoJwt).gerarJasperPDF(nome, formulario, response);
	}

	/**
	 * The archiving change arrives as a JSON body of OrdemSeparacaoListagemArquivadaVO and needs
	 * only LOGADO_PODE_LER_ALTERAR.
	 */
	@RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/alterar-status-arquivamento")
	public EsMensagens arquivar(@RequestBody OrdemSeparacaoListagemArquivadaVO formulario) {
		return new OrdemSeparacaoControlador(sessaoJwt).alterarStatusArquivamentoSolicitacoes(formulario);
	}
}
