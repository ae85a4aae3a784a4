/*
 * Exposes the stock query screen over HTTP under /consulta-estoque: a filtered stock listing,
 * paged option lists for picker fields, product lookups by barcode and by lot, and stock reports
 * in PDF, XLSX, CSV and TXT. Every endpoint only checks its @RequerPermissao level and hands its
 * input to a controller object, so the query logic lives in those controllers. Apart from the
 * filtered listing, each call builds a fresh controller from the inherited sessaoJwt, which ties
 * the work to the caller's session. Report endpoints return nothing and write the file straight
 * into the HttpServletResponse.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.ConsultaEstoqueControlador;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.ConsultaEstoqueFiltroControlador;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.ConsultaEstoqueFormularioListagem;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.ConsultaEstoqueRQ;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.ConsultaEstoqueRS;
import br.com.seltebex.almoxarifado.controller.consulta.estoque.EstoqueFiltroVO;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoVO;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;
import java.util.UUID;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consulta-estoque")
public class AlmoxarifadoConsultaEstoqueRest extends AlmoxarifadoBaseRest {

	/**
	 * Set through the constructor and kept for the life of this controller. Only /listar uses it,
	 * and it is not rebuilt per request with sessaoJwt as the other controllers are.
	 */
	private ConsultaEstoqueFiltroControlador consultaEstoqueFiltroControlador;
	
	/**
	 * With a single constructor, Spring supplies the ConsultaEstoqueFiltroControlador bean when it
	 * creates this controller.
	 */
	public AlmoxarifadoConsultaEstoqueRest(ConsultaEstoqueFiltroControlador consultaEstoqueFiltroControlador) {
		// The base class receives the simple class name, "AlmoxarifadoConsultaEstoqueRest".
		super(AlmoxarifadoConsultaEstoqueRest.class.getSimpleName());
		this.consultaEstoqueFiltroControlador = consultaEstoqueFiltroControlador;
	}
	
	/**
	 * Takes the filter as a JSON body and returns the result of the injected controller. Unlike
	 * every other endpoint in this class, no sessaoJwt is passed in this call.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@PostMapping(value = "/listar")
	public ConsultaEstoqueRS consultaEstoqueFiltro(@RequestBody ConsultaEstoqueRQ formulario) {
		return consultaEstoqueFiltroControlador.consultaEstoqueTotalLogado(formulario);
	}

	/**
	 * Spring binds query parameters onto BuscaComboFormulario by field name. The first and third
	 * arguments of opcoesComboDepositosPaginado are null, and the raw request is forwarded.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-depositos-paginado")
	public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
		return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
	}

	/**
	 * The principais flag is fixed to false here. The next endpoint lets the caller choose it
	 * through the path.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-centros-custo-paginado")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario,
			HttpServletRequest request) {
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
	}
	
	/**
	 * Spring converts the path segment to Boolean, so /listar-centros-custo-paginado/true and
	 * /false both work. A segment it cannot convert is rejected before this method runs.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-centros-custo-paginado/{principais}")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(@PathVariable(name = "principais") Boolean principais,
			BuscaComboFormulario formulario, HttpServletRequest request) {
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(principais, formulario, request);
	}

	/**
	 * Needs LOGADO instead of LOGADO_PODE_LER, and reuses the product paging of
	 * MovimentoEntradaControlador.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO)
	@GetMapping(value = "/listar-produtos-paginado")
	public Pagina<OpcaoParaSelect> listarProdutos(BuscaComboFormulario formulario) {
		return new MovimentoEntradaControlador(sessaoJwt).listarProdutosPaginado(formulario);
	}

	/**
	 * Because this is a GET, the form is filled from query parameters. The controller writes the
	 * PDF into response, and nothing is returned as a body from here.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/consulta-estoque-pdf")
	public void gerarJasperPDF(ConsultaEstoqueFormularioListagem formulario, HttpServletResponse response) {
		new ConsultaEstoqueControlador(sessaoJwt).gerarJasperEstoquePDF(formulario, response);
	}
	/**
	 * Makes the same call as /relatorios with tipoRelatorio=PDF, but with the type fixed to PDF.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/consulta-estoque-detalhada-pdf")
	public void gerarConsultaDetalhadaJasperPDF(ConsultaEstoqueFormularioListagem formulario, HttpServletResponse response) {
		new ConsultaEstoqueControlador(sessaoJwt).gerarRelatorioDetalhado(formulario, response, TipoRelatorio.PDF);
	}

	/**
	 * Returns the ProdutoVO that buscarProdutoPeloCodigoBarras finds for the barcode taken from
	 * the path.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/produto-codigo-barras/{codigoBarras}")
	public ProdutoVO produtoPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras) {
		return new ProdutoControlador(sessaoJwt).buscarProdutoPeloCodigoBarras(codigoBarras);
	}

	/**
	 * Like the product list, this needs only LOGADO. The id must parse as a UUID, or Spring
	 * rejects the request before the controller is built.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO)
	@GetMapping(value = "/listar-lotes-produto/{idProduto}")
	public List<OpcaoParaSelect> buscarLotesProdutoPorIdProduto(@PathVariable("idProduto") UUID idProduto) {
		return new ProdutoControlador(sessaoJwt).buscarLotesProdutoPorIdProduto(idProduto);
	}

	/**
	 * Takes the same ConsultaEstoqueFormularioListagem as the PDF endpoints, but as a JSON body in
	 * a POST rather than from query parameters.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@PostMapping("/consulta-estoque-xlsx")
	public void gerarXlsx(@RequestBody ConsultaEstoqueFormularioListagem formulario, HttpServletResponse response) {
		new ConsultaEstoqueControlador(sessaoJwt).gerarEstoqueXlsx(formulario, response);
	}

	/**
	 * The three sintetico exports all take EstoqueFiltroVO as a JSON body and differ only in the
	 * controller method called. This one writes XLSX.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@PostMapping("/estoque/relatorio/xlsx/sintetico")
	public void gerarXlsxSintetico(@RequestBody EstoqueFiltroVO params, HttpServletResponse response) {
		new ConsultaEstoqueControlador(sessaoJwt).gerarRelatorioEstoqueXlsxSintetico(params,response);

	}

	/**
	 * CSV counterpart of /estoque/relatorio/xlsx/sintetico, with the same EstoqueFiltroVO body.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@PostMapping("/estoque/relatorio/csv/sintetico")
	public void gerarCsvSintetico(@RequestBody EstoqueFiltroVO params, HttpServletResponse response) {
		new ConsultaEstoqueControlador(sessaoJwt).gerarRelatorioEstoqueCsvSintetico(params,response);

	}

	/**
	 * TXT counterpart of the sintetico exports, with the same EstoqueFiltroVO body.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@PostMapping("/estoque/relatorio/txt/sintetico")
	public void gerarTxtSintetico(@RequestBody EstoqueFiltroVO params, HttpServletResponse response) {
		new ConsultaEstoqueControlador(sessaoJwt).gerarRelatorioEstoqueTxtSintetico(params,response);

	}

	/**
	 * tipoRelatorio is a required query parameter converted by enum constant name, so a missing or
	 * unknown value fails before gerarRelatorioDetalhado runs. The rest of the query string fills
	 * formulario.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/relatorios")
	public void gerarRelatorio(@RequestParam TipoRelatorio tipoRelatorio, ConsultaEstoqueFormularioListagem formulario, HttpServletResponse reponse) {
		new ConsultaEstoqueControlador(sessaoJwt).gerarRelatorioDetalhado(formulario, reponse, tipoRelatorio);
	}
}
