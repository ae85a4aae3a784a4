/*
 * Serves the consolidated query screen under /consulta-consolidado, with one short GET handler per
 * screen action. Each handler constructs a ConsultaConsolidadoControlador, DepositoControlador or
 * CentroCustoControlador from the inherited sessaoJwt and returns or streams its result. The
 * listing and both report routes share the same bound ConsultaConsolidadoFormularioListagem, so a
 * report is produced from the same filters the listing used. This screen has no product,
 * classification or barcode lookups.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.consolidado.ConsultaConsolidadoControlador;
import br.com.seltebex.almoxarifado.controller.consulta.consolidado.ConsultaConsolidadoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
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
@RequestMapping("/consulta-consolidado")
public class AlmoxarifadoConsultaConsolidadoRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoConsultaConsolidadoRest() {
        super("AlmoxarifadoConsultaConsolidadoRest");
    }

    /**
     * Query parameters are bound into the form object; the controller's returned form is sent back
     * as the listing body.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public ConsultaConsolidadoFormularioListagem listar(ConsultaConsolidadoFormularioListagem formulario) {
        return new ConsultaConsolidadoControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-depositos-paginado")
    public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
        // Passes null for the first and third parameters and forwards the raw request together
        // with the search form.
        return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario, HttpServletRequest request) {
        // The path without {principais} always sends false; use the route below to send true.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(@PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request) {
        // {principais} is converted to Boolean by Spring; a value it cannot parse is refused
        // before the controller runs.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(principais, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/consulta-consolidado-pdf")
    public void gerarJasperPDF(ConsultaConsolidadoFormularioListagem formulario, HttpServletResponse response) {
        // The PDF type is fixed here, while /relatorios below reaches the same
        // gerarJasperConsolidadoPDF with a caller-chosen type; nothing is returned, so the
        // response is whatever the controller writes.
        new ConsultaConsolidadoControlador(sessaoJwt).gerarJasperConsolidadoPDF(formulario, response, TipoRelatorio.PDF);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/relatorios")
    public void gerarRelatorio(@RequestParam TipoRelatorio tipoRelatorio, ConsultaConsolidadoFormularioListagem formulario, HttpServletResponse response) {
        new ConsultaConsolidadoControlador(sessaoJwt).gerarJasperConsolidadoPDF(formulario,  response,  tipoRelatorio);
    }
}
