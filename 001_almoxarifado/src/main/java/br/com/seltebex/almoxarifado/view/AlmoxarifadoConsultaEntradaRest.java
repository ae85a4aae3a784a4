/*
 * Serves the entry query screen under /consulta-entrada: the listing, combo options for deposits,
 * cost centers, parent cost centers, products and suppliers, a product lookup by barcode, and
 * report export. Each handler creates the relevant controller per call from the inherited
 * sessaoJwt and forwards the bound form, keeping no state in the class. Query parameters bind to
 * ConsultaEntradaFormularioListagem for the listing and both export endpoints, so a client can
 * send the same filters to each. The two export endpoints share one controller method and differ
 * only in the report type passed.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.entrada.ConsultaEntradaControlador;
import br.com.seltebex.almoxarifado.controller.consulta.entrada.ConsultaEntradaFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.fornecedor.FornecedorControlador;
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

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consulta-entrada")
public class AlmoxarifadoConsultaEntradaRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoConsultaEntradaRest() {
        // The base constructor receives this class's simple name as a literal string.
        super("AlmoxarifadoConsultaEntradaRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public ConsultaEntradaFormularioListagem listar(ConsultaEntradaFormularioListagem formulario) {
        // The listing returns an object of the form type as built by carregarTelaListagem, rather
        // than a Pagina.
        return new ConsultaEntradaControlador(this.sessaoJwt).carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-depositos-paginado")
    public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
        // This is the same call as on the stock-control screen: the first and third arguments are
        // null, and only the combo form and the request are forwarded.
        return new DepositoControlador(this.sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario, HttpServletRequest request){
        // The first argument is fixed to false, while the {principais} mapping below lets the
        // caller set it.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(@PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request){
        // principais is a Boolean path variable, so text Spring cannot convert to Boolean is
        // rejected before the controller is reached.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(principais, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-pai-paginado")
	public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPai(BuscaComboFormulario formulario, HttpServletRequest request) {
		// This calls a separate controller method, opcoesComboCentroCustoPaiPaginado, which takes
		// no boolean flag and receives only the form and the request.
		return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaiPaginado(formulario, request);
	}

    /**
     * This endpoint declares only NivelPermissao.LOGADO, unlike its neighbours. Like the
     * financial-quota screen, it takes its product options from MovimentoEntradaControlador.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/listar-produtos-paginado")
    public Pagina<OpcaoParaSelect> listarProdutos(BuscaComboFormulario formulario) {
        return new MovimentoEntradaControlador(this.sessaoJwt).listarProdutosPaginado(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-fornecedores-paginado")
    public Pagina<OpcaoParaSelect> listarFornecedores(BuscaComboFormulario formulario){
        // The supplier options are built from the search form alone, because unlike the deposit
        // and cost-center combos the request is not passed on.
        return new FornecedorControlador(sessaoJwt).opcoesComboFornecedores(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/consulta-entrada-pdf")
    public void gerarJasperPDF(ConsultaEntradaFormularioListagem formulario, HttpServletResponse response) {
        // The handler returns void and takes HttpServletResponse, so Spring leaves the response to
        // the controller. The type is fixed to PDF here, and the /relatorios overload below lets
        // the caller choose it.
        new ConsultaEntradaControlador(this.sessaoJwt).gerarRelatorio(formulario, response, TipoRelatorio.PDF);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/relatorios")
    public void gerarJasperPDF(@RequestParam TipoRelatorio tipoRelatorio, ConsultaEntradaFormularioListagem formulario, HttpServletResponse response) {
        // tipoRelatorio is required and bound by enum constant name, and both overloads call the
        // same gerarRelatorio with the same form.
        new ConsultaEntradaControlador(this.sessaoJwt).gerarRelatorio(formulario, response, tipoRelatorio);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/produto-codigo-barras/{codigoBarras}")
    public ProdutoVO produtoPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras){
        // The barcode is one path segment bound as a String, so it reaches the controller without
        // any numeric conversion, including any leading zeros.
        return new ProdutoControlador(this.sessaoJwt).buscarProdutoPeloCodigoBarras(codigoBarras);
    }
}
