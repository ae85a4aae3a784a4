/*
 * Serves the razão query screen under /consulta-razao with the same pattern as the other query
 * controllers. Each endpoint checks its @RequerPermissao level and builds a controller around the
 * inherited sessaoJwt. It then returns that controller's result or lets it write a report into the
 * response. The endpoints cover the listing load, picker option lists for deposits, centros de
 * custo and products, a barcode lookup, razão reports, and the TipoRazao choices.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.razao.ConsultaRazaoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.razao.ConsultaRazaoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.consulta.razao.TipoRazao;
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

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consulta-razao")
public class AlmoxarifadoConsultaRazaoRest extends AlmoxarifadoBaseRest {
	/**
	 * The base class receives the simple class name, "AlmoxarifadoConsultaRazaoRest".
	 */
	public AlmoxarifadoConsultaRazaoRest() {
		super(AlmoxarifadoConsultaRazaoRest.class.getSimpleName());
	}

	/**
	 * The filter form is bound from query parameters, and the same type is returned after
	 * carregarTelaListagem.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping
	public ConsultaRazaoFormularioListagem listar(ConsultaRazaoFormularioListagem formulario) {
		return new ConsultaRazaoControlador(sessaoJwt).carregarTelaListagem(formulario);
	}
	
	/**
	 * The first and third arguments of opcoesComboDepositosPaginado are null, and the request is
	 * forwarded as is.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-depositos-paginado")
	public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
		return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
	}

	/**
	 * principais is fixed to false here. The next endpoint takes it from the path and lets Spring
	 * convert it to Boolean, rejecting a segment it cannot convert.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-centros-custo-paginado")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario,
			HttpServletRequest request) {
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
	}
	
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
	 * Makes the same call as /relatorios, with tipoRelatorio fixed to PDF.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/consulta-razao-pdf")
	public void gerarJasperPDF(ConsultaRazaoFormularioListagem formulario, HttpServletResponse response) {
		new ConsultaRazaoControlador(sessaoJwt).gerarJasperRazaoPDF(formulario, response, TipoRelatorio.PDF);
	}

	/**
	 * tipoRelatorio is required and matched by enum constant name. Despite its name,
	 * gerarJasperRazaoPDF receives the value as is.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping("/relatorios")
	public void gerarRelatorio(
		@RequestParam TipoRelatorio tipoRelatorio,
		ConsultaRazaoFormularioListagem formulario, HttpServletResponse response) {
		
		new ConsultaRazaoControlador(sessaoJwt).gerarJasperRazaoPDF(formulario, response, tipoRelatorio);
	}

	/**
	 * Returns the ProdutoVO that buscarProdutoPeloCodigoBarras finds for the barcode in the path.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/produto-codigo-barras/{codigoBarras}")
	public ProdutoVO produtoPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras) {
		return new ProdutoControlador(sessaoJwt).buscarProdutoPeloCodigoBarras(codigoBarras);
	}
	
	/**
	 * Returns TipoRazao.getOpcoes() directly, with no controller and no use of sessaoJwt.
	 */
	@RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
	@GetMapping(value = "/listar-tipo-razao")
	public List<OpcaoParaSelect> listarTipoRazao() {
		return TipoRazao.getOpcoes();
		
	}
	
}
