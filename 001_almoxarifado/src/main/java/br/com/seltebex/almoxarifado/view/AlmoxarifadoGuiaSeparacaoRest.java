/*
 * Exposes under /guia-separacao the HTTP endpoints that list automatic transfers and print their
 * separation and conference guides. It also serves the deposit and cost-centre combo lookups that
 * the same screen uses. Every handler builds a new controlador from the inherited sessaoJwt and
 * hands it the bound request data, so this class keeps no state between requests. The read
 * handlers return the controlador's result as the response body. The three PDF handlers return
 * nothing and leave the controlador to write into the HttpServletResponse. All endpoints, the
 * printing ones included, are marked only with the read level LOGADO_PODE_LER.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.guiaseparacao.TransferenciaAutomaticaImpressaoVO;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica.TransferenciaAutomaticaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica.TransferenciaAutomaticaFormularioListagem;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.UUID;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/guia-separacao")
public class AlmoxarifadoGuiaSeparacaoRest extends AlmoxarifadoBaseRest {

    /**
     * Passes this class's own name to the base constructor, the same pattern each REST subclass in
     * this package follows.
     */
    public AlmoxarifadoGuiaSeparacaoRest() {
        super("AlmoxarifadoGuiaSeparacaoRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/listar")
    public TransferenciaAutomaticaFormularioListagem listar(@RequestBody TransferenciaAutomaticaFormularioListagem formulario, HttpServletRequest request) {
        return new TransferenciaAutomaticaControlador(sessaoJwt).carregarTelaListagemComDepositosFilhos(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/deposito/filhos/{id}")
    public Pagina<OpcaoParaSelect> buscarDepositosPai(@PathVariable("id") UUID id, BuscaComboFormulario formulario, HttpServletRequest request) {
        return new DepositoControlador(sessaoJwt).buscarDepositosFilhos(id, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/lista-deposito-pai")
    public Pagina<OpcaoParaSelect> buscarDepositosPai(BuscaComboFormulario formulario, HttpServletRequest request) {
        return new DepositoControlador(sessaoJwt).buscarDepositosPai(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoOrdenado(@PathVariable(name = "ordenacao") String ordenacao, BuscaComboFormulario formulario, HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, false, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipaisOrdenado(@PathVariable(name = "ordenacao") String ordenacao, @PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, principais, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/gerar-pdf-guia-separacao")
    public void gerarPdfGuiaSeparacao(@RequestBody TransferenciaAutomaticaImpressaoVO formulario, HttpServletResponse response) {
        new TransferenciaAutomaticaControlador(sessaoJwt).gerarJasperGuiaDeSeparacaoParatransferencia(formulario, response);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/gerar-pdf-guia-conferencia")
    public void gerarPdfGuiaConferencia(@RequestBody TransferenciaAutomaticaImpressaoVO formulario, HttpServletResponse response) {
        new TransferenciaAutomaticaControlador(sessaoJwt).gerarJasperGuiaDeConferenciaParatransferencia(formulario, response);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @PostMapping("/gerar-pdf-guia-separacao-conferencia")
    public void gerarPdfGuiaSeparacaoEhConferencia(@RequestBody TransferenciaAutomaticaImpressaoVO formulario, HttpServletResponse response) {
        new TransferenciaAutomaticaControlador(sessaoJwt).gerarJasperGuiaDeSeparacaoEhConferenciaParatransferencia(formulario, response);
    }
}
