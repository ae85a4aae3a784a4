/*
 * Serves the read-only HTTP queries behind the consulta-saida screen under /consulta-saida. It
 * covers the filtered listing, paged option lists for the deposit, cost-centre and product
 * selectors, a barcode product lookup and report downloads. Each handler builds a new controller
 * from the inherited sessaoJwt and delegates straight to it, so this class keeps no state between
 * requests. Form parameters without annotations are bound by Spring from query parameters. The
 * report handlers return nothing and pass the HttpServletResponse to the controller, which has to
 * produce the body.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.saida.ConsultaSaidaControlador;
import br.com.seltebex.almoxarifado.controller.consulta.saida.ConsultaSaidaFormularioListagem;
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

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consulta-saida")
public class AlmoxarifadoConsultaSaidaRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoConsultaSaidaRest() {
        super("AlmoxarifadoConsultaSaidaRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public ConsultaSaidaFormularioListagem listar(ConsultaSaidaFormularioListagem formulario) {
        // The response is the same form type as the request, filled in by carregarTelaListagem, so
        // filters and results travel in one object.
        return new ConsultaSaidaControlador(sessaoJwt)
                .carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-depositos-paginado")
    public Pagina<OpcaoParaSelect> listarDepositos(
            BuscaComboFormulario formulario, HttpServletRequest request
    ) {
        // Passes null as the first and third arguments, so only the search form and the raw
        // request reach the deposit controller; the consulta-validade class makes the identical
        // call.
        return new DepositoControlador(sessaoJwt)
                .opcoesComboDepositosPaginado(null, formulario, null, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(
            BuscaComboFormulario formulario, HttpServletRequest request
    ) {
        // principais is fixed to false here; the /{principais} route below lets the caller choose
        // the value.
        return new CentroCustoControlador(sessaoJwt)
                .opcoesComboCentroCustoPaginado(false, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(
            @PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario,
            HttpServletRequest request
    ) {
        // Spring converts the path segment to Boolean, so /listar-centros-custo-paginado/true
        // passes true; a segment it cannot convert fails binding before this line runs.
        return new CentroCustoControlador(sessaoJwt)
                .opcoesComboCentroCustoPaginado(principais, formulario, request);
    }

    /**
     * Guarded by NivelPermissao.LOGADO instead of the LOGADO_PODE_LER used by every other endpoint
     * in this class, and served by MovimentoEntradaControlador rather than ProdutoControlador.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO)
    @GetMapping("/listar-produtos-paginado")
    public Pagina<OpcaoParaSelect> listarProdutos(BuscaComboFormulario formulario) {
        return new MovimentoEntradaControlador(sessaoJwt).listarProdutosPaginado(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/consulta-saida-pdf")
    public void gerarJasperPDF(ConsultaSaidaFormularioListagem consultaSaidaFormulario,
            HttpServletResponse response) {
        // Same controller call as /relatorios, but with the report type fixed to
        // TipoRelatorio.PDF.
        new ConsultaSaidaControlador(sessaoJwt).gerarRelatorio(consultaSaidaFormulario, response, TipoRelatorio.PDF);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/produto-codigo-barras/{codigoBarras}")
    public ProdutoVO produtoPorCodigoBarras(@PathVariable("codigoBarras") String codigoBarras) {
        // The barcode arrives as a raw path-segment string, and no format check happens before the
        // lookup.
        return new ProdutoControlador(sessaoJwt).buscarProdutoPeloCodigoBarras(codigoBarras);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/relatorios")
    public void gerarRelatorio(@RequestParam TipoRelatorio tipoRelatorio,
            ConsultaSaidaFormularioListagem consultaSaidaFormulario, HttpServletResponse response) {

        // tipoRelatorio is a required query parameter that Spring matches to an enum constant by
        // name; a missing or unknown value is rejected before the controller is built.
        new ConsultaSaidaControlador(sessaoJwt).gerarRelatorio(consultaSaidaFormulario, response,
                tipoRelatorio);
    }
}
