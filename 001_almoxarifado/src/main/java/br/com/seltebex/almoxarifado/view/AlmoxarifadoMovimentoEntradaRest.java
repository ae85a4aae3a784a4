/*
 * Exposes the stock-entry movement screen as REST endpoints under /movimento-entrada. It covers
 * listing, fetching, creating, updating and deleting entries, their attachments, a PDF report and
 * barcode lookup, plus the paged option lists that the form's dropdowns load. Every handler builds
 * a fresh controller from the inherited sessaoJwt and returns that controller's result unchanged,
 * so this class keeps no state between requests. Access is set per method by RequerPermissao, with
 * levels running from plain login up to full insert/delete rights. The podeCadastrar endpoints let
 * the client ask whether the user may create related records before offering that option.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.configuracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.EntradaProdutoVO;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaAnexoVO;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaFormularioListagem;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.fornecedor.FornecedorControlador;
import br.com.seltebex.almoxarifado.controller.produto.MultiplicadorProdutoVO;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.tipomovimentacao.TipoMovimentacaoControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaVinculadaSaida;
import br.com.seltebex.almoxarifado.model.produto.UnidadeEntradaSaidaPadrao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring serializes each return value straight into the response body, and every path below is
 * prefixed with /movimento-entrada.
 */
@RestController
@RequestMapping("/movimento-entrada")
public class AlmoxarifadoMovimentoEntradaRest extends AlmoxarifadoBaseRest {

	public AlmoxarifadoMovimentoEntradaRest() {
		// The string is this class's own name, in the same form as the resource names given to
		// verificarPermissaoUsuario below, so it has to follow any rename of the class.
		super("AlmoxarifadoMovimentoEntradaRest");
	}

	/**
	 * There is no RequestBody here, so Spring binds the listing form from query parameters:
	 * filters and paging arrive as URL parameters, and the raw request is handed on with them.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping
	public MovimentoEntradaFormularioListagem listar(
				MovimentoEntradaFormularioListagem formulario,
				HttpServletRequest request) {
		return new MovimentoEntradaControlador(sessaoJwt)
					.carregarTelaListagem(formulario, request);
	}

	/**
	 * The id is converted from the path to a UUID; text that is not a valid UUID fails conversion
	 * before the controller is ever called.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/{id}")
	public MovimentoEntradaFormulario buscar(
				@PathVariable(value = "id") UUID idMovimentoEntrada) {
		return new MovimentoEntradaControlador(sessaoJwt).buscar(idMovimentoEntrada);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-saida-vinculada/{id}")
	public List<EntradaVinculadaSaida> buscarEntradaComSaida(
				@PathVariable(value = "id") UUID idMovimentoEntrada) {
		// Returns the EntradaVinculadaSaida records that the controller finds for this one entry
		// id.
		return new MovimentoEntradaControlador(sessaoJwt).buscarEntradaComSaida(idMovimentoEntrada);
	}

	/**
	 * Creating needs the full insert/delete level, while updating below needs only read/alter; the
	 * JSON body is bound to the form.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@PostMapping
	public EsMensagens inserir(@RequestBody MovimentoEntradaFormulario formulario,
										HttpServletRequest request) {
		// The third argument is always false from this endpoint; the controller gets the raw
		// request alongside the form.
		return new MovimentoEntradaControlador(sessaoJwt).cadastrar(formulario, request, false);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@PutMapping("/{id}")
	public EsMensagens atualizar(@PathVariable(value = "id") UUID idMovimentoEntrada,
														@RequestBody MovimentoEntradaFormulario formulario,
														HttpServletRequest request) {
		// The path id is passed separately from the body form, so the controller receives both
		// whatever id the body itself carries.
		return new MovimentoEntradaControlador(sessaoJwt).atualizar(idMovimentoEntrada, formulario, request);
	}

	/**
	 * motivo is a required query parameter by Spring's default, so a delete without it is rejected
	 * with a 400 before the controller runs.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
	@DeleteMapping("/{id}")
	public EsMensagens excluir(@PathVariable(value = "id") UUID idMovimentoEntrada,
														@RequestParam String motivo,
														HttpServletRequest request) {
		return new MovimentoEntradaControlador(sessaoJwt).excluir(idMovimentoEntrada, motivo, request);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-tipos-movimentacoes-paginado")
	public Pagina<OpcaoParaSelect> listarTiposMovimentacoes(BuscaComboFormulario formulario) {
		// Restricts the movement-type options to TipoMovimentacao.ENTRADA; the
		// /listar-tipos-movimentacoes-paginado-saida endpoint makes the same call with SAIDA.
		return new TipoMovimentacaoControlador(sessaoJwt).opcoesComboTipoMovimentacaoPaginado(TipoMovimentacao.ENTRADA, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-depositos-paginado")
	public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
		// The first and fourth arguments are never set from this endpoint: the first is always
		// null and the fourth is the request; only the search form varies per call.
		return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-paginado")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario, HttpServletRequest request) {
		// Same call as the /{principais} variant, with principais fixed to false.
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
	}

	/**
	 * principais is a boxed Boolean bound from the path; Spring converts text such as true or
	 * false and rejects anything else.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-paginado/{principais}")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(@PathVariable(name = "principais") Boolean principais,
																																				BuscaComboFormulario formulario,
																																				HttpServletRequest request) {
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(principais, formulario, request);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-fornecedores-paginado")
	public Pagina<OpcaoParaSelect> listarFornecedores(BuscaComboFormulario formulario) {
		return new FornecedorControlador(sessaoJwt).opcoesComboFornecedores(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-pessoas-fisicas-paginada")
	public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginada(BuscaComboFormulario formulario) {
		// Differs from /listar-pessoas-paginada only in calling listarPessoasFisicaPaginada
		// instead of listarPessoasPaginada.
		return new PessoaControlador(sessaoJwt).listarPessoasFisicaPaginada(formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-pessoas-paginada")
	public Pagina<OpcaoParaSelect> listarPessoas(BuscaComboFormulario formulario) {
		return new PessoaControlador(sessaoJwt).listarPessoasPaginada(formulario);
	}

	/**
	 * Product options are scoped by the deposit id in the path, so the client needs a deposit
	 * chosen before it can load this list.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-produtos-paginados/{idDeposito}")
	public Pagina<OpcaoParaSelect> listarProdutosPaginados(@PathVariable(name = "idDeposito") UUID idDeposito,
																												 BuscaComboFormulario formulario) {
		return new ProdutoControlador(sessaoJwt).listarProdutosPaginados(idDeposito, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-multiplicadores/{idProduto}")
	public List<OpcaoParaSelect> listarMultiplicadores(@PathVariable(name = "idProduto") UUID idProduto) {
		// Returns a plain list rather than a Pagina, so all multiplier options for the product
		// come back in one response.
		return new ProdutoControlador(sessaoJwt).listarMultiplicadores(idProduto);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/produto/{idProduto}")
	public ProdutoFormulario buscarProduto(@PathVariable(name = "idProduto") UUID idProduto) {
		return new ProdutoControlador(sessaoJwt).buscar(idProduto);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/verifica-inventario/{idMovimentoEntrada}")
	public boolean verificarMovimentoEntradaTemProdutoSendoInventariado(@PathVariable("idMovimentoEntrada") UUID idMovimentoEntrada) {
		// Bare boolean answer from the controller, which the client can consult before acting on
		// the entry.
		return new MovimentoEntradaControlador(sessaoJwt).verificarMovimentoEntradaTemProdutoSendoInventariado(idMovimentoEntrada);
	}

	/**
	 * Although it is a GET, it needs the read/alter level rather than read; the barcode text from
	 * the path goes to the controller as is.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@GetMapping("/entrada-por-codigo-barras/{codigoBarras}")
	public EntradaProdutoVO montarEntradaPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras) {
		return new MovimentoEntradaControlador(sessaoJwt).montarEntradaPeloCodigoBarrasProduto(codigoBarras);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/entrada-pdf/{id}")
	public void gerarJasperPDF(@PathVariable(value = "id") UUID idMovimentoEntrada, HttpServletResponse response) {
		// The method returns void because the controller writes the PDF into the
		// HttpServletResponse itself, so the response body is whatever was written there.
		new MovimentoEntradaControlador(sessaoJwt).gerarJasperPDF(idMovimentoEntrada, response);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/id-multiplicador-padrao/{idProduto}")
	public UUID idMultiplicadorPadrao(@PathVariable(name = "idProduto") UUID idProduto) {
		// The unit choice is fixed to UnidadeEntradaSaidaPadrao.PADRAO_ENTRADA, so the id returned
		// is the product's multiplier for that entry default.
		return new ProdutoControlador(sessaoJwt).idMultiplicadoreProdutoPorProdutoEUnidadeEntradaSaidaPadrao(idProduto, UnidadeEntradaSaidaPadrao.PADRAO_ENTRADA);
	}

	/**
	 * Each of the four podeCadastrar endpoints asks PermissaoControlador whether the current user
	 * holds the insert/delete level on another resource, named by its REST class; they only report
	 * the answer and grant nothing.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/usuario-pode-novo-tipo-movimentacao")
	public boolean podeCadastrarTipoMovimentacao(HttpServletRequest request) {
		return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoTipoMovimentacaoRest", request, NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/usuario-pode-novo-deposito")
	public boolean podeCadastrarDeposito(HttpServletRequest request) {
		return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoDepositoRest", request, NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/usuario-pode-novo-centro-custo")
	public boolean podeCadastrarCentroCusto(HttpServletRequest request) {
		return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoCentroCustoRest", request, NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/usuario-pode-novo-fornecedor")
	public boolean podeCadastrarFornecedor(HttpServletRequest request) {
		return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoFornecedorRest", request, NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
	}

	/**
	 * Login alone is enough here, unlike most endpoints in this class; the path ends in a slash
	 * and is separate from /listar-produtos-paginados/{idDeposito}, which filters by deposit.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO)
	@GetMapping("/listar-produtos-paginado/")
	public Pagina<OpcaoParaSelect> listarProdutos(BuscaComboFormulario formulario) {
		return new MovimentoEntradaControlador(sessaoJwt).listarProdutosPaginado(formulario);
	}

	//opcoes sim / nao
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-sim-nao")
	public List<OpcaoParaSelect> listarSimNao() {
		// ComumControlador is built without the session, unlike every other controller used here.
		return new ComumControlador().listarSimNao();
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-tipos-movimentacoes-paginado-saida")
	public Pagina<OpcaoParaSelect> listarTiposMovimentacoesSaida(BuscaComboFormulario formulario) {
		return new TipoMovimentacaoControlador(sessaoJwt).opcoesComboTipoMovimentacaoPaginado(TipoMovimentacao.SAIDA, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoOrdenado(@PathVariable(name = "ordenacao") String ordenacao,
																																				BuscaComboFormulario formulario,
																																				HttpServletRequest request) {
		// ordenacao is free text from the path and is passed on unchanged; principais is fixed to
		// false, as in the unordered variant.
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, false, formulario, request);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}/{principais}")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipaisOrdenado(@PathVariable(name = "ordenacao") String ordenacao,
																																								@PathVariable(name = "principais") Boolean principais,
																																								BuscaComboFormulario formulario,
																																								HttpServletRequest request) {
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, principais, formulario, request);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO)
	@GetMapping("/listar-produtos-ordenado-paginado/{ordenacao}")
	public Pagina<OpcaoParaSelect> listarProdutosOrdenado(@PathVariable(name = "ordenacao") String ordenacao, BuscaComboFormulario formulario) {
		// Login alone is enough, as for the unordered product listing.
		return new MovimentoEntradaControlador(sessaoJwt).listarProdutosOrdenadoPaginado(ordenacao, formulario);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/multiplicador-produto/{idMultiplicador}")
	public MultiplicadorProdutoVO buscarMultiplicador(@PathVariable("idMultiplicador") UUID idMultiplicador) {
		return new ProdutoControlador(sessaoJwt)
				.buscarMultilplicador(idMultiplicador);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/abrir-anexo/{idAnexo}")
	public MovimentoEntradaAnexoVO abrirAnexo(@PathVariable("idAnexo") UUID idMovimentoEntradaAnexo) {
		// Looks an attachment up by its own id, not the entry's; listing attachments uses the
		// entry id at /{id}/anexos instead.
		return new MovimentoEntradaControlador(sessaoJwt).abrirAnexo(idMovimentoEntradaAnexo);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/{id}/anexos")
	public List<MovimentoEntradaAnexoVO> listarAnexos(@PathVariable("id") UUID idMovimentoEntrada) {
		return new MovimentoEntradaControlador(sessaoJwt).listarAnexos(idMovimentoEntrada);
	}

	/**
	 * Adding and deleting attachments need only the read/alter level, not the insert/delete level
	 * required to create or delete an entry.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@PostMapping("/{id}/anexos")
	public EsMensagens incluirAnexo(@PathVariable("id") UUID idMovimentoEntrada, @RequestBody MovimentoEntradaAnexoVO anexo) {
		return new MovimentoEntradaControlador(sessaoJwt).incluirAnexo(idMovimentoEntrada, anexo);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
	@DeleteMapping("/anexos/{idAnexo}")
	public EsMensagens excluirAnexo(@PathVariable("idAnexo") UUID idMovimentoEntradaAnexo) {
		// Deletes by attachment id alone; no entry id appears in the path.
		return new MovimentoEntradaControlador(sessaoJwt).excluirAnexo(idMovimentoEntradaAnexo);
	}

	@RequerPermissao(permissao = NivelPermissao.LOGADO)
	@GetMapping("/tamanho-anexo")
	public Integer tamanhoAnexo() {
		// Returns the attachment size setting read through ConfiguracaoControlador to any
		// logged-in user.
		return new ConfiguracaoControlador(sessaoJwt).buscarTamanhoAnexo();
	}
}
