/*
 * Serves the financial-quota query screen under /consulta-cota-financeira: the listing, combo
 * options for cost centers, products and quota types, a product lookup by barcode, and report
 * export. Each handler builds a new controller per call from the inherited sessaoJwt and passes
 * the bound form through, so the class itself keeps no state. The PDF and /relatorios endpoints
 * share one controller method and differ only in the report type they pass.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.cotafinanceira.ConsultaCotaFinanceiraControlador;
import br.com.seltebex.almoxarifado.controller.consulta.cotafinanceira.ConsultaCotaFinanceiraFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoVO;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.almoxarifado.model.cotafinanceira.TipoCotaFinanceira;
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
@RequestMapping("/consulta-cota-financeira")
public class AlmoxarifadoConsultaCotaFinanceiraRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoConsultaCotaFinanceiraRest() {
        // The base constructor receives this class's simple name as a literal string.
        super("AlmoxarifadoConsultaCotaFinanceiraRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public ConsultaCotaFinanceiraFormularioListagem listar(ConsultaCotaFinanceiraFormularioListagem formulario) {
        // The listing returns an object of the same type as its input form, as produced by
        // carregarTelaListagem, rather than a Pagina.
        return new ConsultaCotaFinanceiraControlador(this.sessaoJwt).carregarTelaListagem(formulario);
    }


    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario, HttpServletRequest request){
        // The first argument is fixed to false here, while the {principais} mapping below lets the
        // client choose that flag.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(@PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request){
        // principais is taken from the path and converted by Spring, so text that does not convert
        // to Boolean is rejected before the controller runs.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(principais, formulario, request);
    }

    /**
     * This endpoint declares NivelPermissao.LOGADO instead of LOGADO_PODE_LER, which the other
     * endpoints here use. Its product options are delegated to MovimentoEntradaControlador.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/listar-produtos-paginado")
    public Pagina<OpcaoParaSelect> listarProdutos(BuscaComboFormulario formulario) {
        return new MovimentoEntradaControlador(this.sessaoJwt).listarProdutosPaginado(formulario);
    }


    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/consulta-cota-financeira-pdf")
    public void gerarJasperPDF(ConsultaCotaFinanceiraFormularioListagem formulario, HttpServletResponse response) {
        // The handler returns void and takes HttpServletResponse, so Spring renders no body and
        // the controller writes the report straight into the response. With the type fixed to PDF,
        // it matches /relatorios?tipoRelatorio=PDF.
        new ConsultaCotaFinanceiraControlador(this.sessaoJwt).gerarJasperCotaFinanceiraPDF(formulario, response, TipoRelatorio.PDF);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/relatorios")
    public void gerarRelatorio(@RequestParam TipoRelatorio tipoRelatorio, ConsultaCotaFinanceiraFormularioListagem formulario, HttpServletResponse response) {
        // tipoRelatorio is required and bound by enum constant name. The same controller method
        // serves every type despite the PDF in its name.
        new ConsultaCotaFinanceiraControlador(this.sessaoJwt).gerarJasperCotaFinanceiraPDF(formulario, response, tipoRelatorio);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/produto-codigo-barras/{codigoBarras}")
    public ProdutoVO produtoPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras){
        // The barcode is bound from a single path segment as a String, so a value containing a
        // slash does not match this mapping.
        return new ProdutoControlador(this.sessaoJwt).buscarProdutoPeloCodigoBarras(codigoBarras);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/opcao-tipo-cota")
    public List<OpcaoParaSelect> listarTipoCota(){
        // The quota-type options come from a static method on TipoCotaFinanceira, so nothing here
        // touches the session.
        return TipoCotaFinanceira.getOpcoes();
    }
}
