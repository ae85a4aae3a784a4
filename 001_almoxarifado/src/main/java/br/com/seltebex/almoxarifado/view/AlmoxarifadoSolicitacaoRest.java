/*
 * Read-only endpoints for requests under /solicitacao: the listing screen, a single request, the
 * cost-centre and person combos the form uses, and report generation. Each handler builds a fresh
 * controller for the call with the inherited sessaoJwt. The listing and cost-centre handlers also
 * forward the HttpServletRequest. The report handlers return void and pass the HttpServletResponse
 * to SolicitacaoControlador.gerarJasperPDF for output.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.SolicitacaoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.SolicitacaoFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.SolicitacaoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/solicitacao")
public class AlmoxarifadoSolicitacaoRest extends AlmoxarifadoBaseRest {

    /**
     * Passes this controller's name to the base class as a literal string, which a class rename
     * leaves untouched.
     */
    public AlmoxarifadoSolicitacaoRest() {
        super("AlmoxarifadoSolicitacaoRest");
    }

    /**
     * Unlike the other listing endpoints, this one also passes the raw request to
     * carregarTelaListagem alongside the query-bound form.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public SolicitacaoFormularioListagem listar(SolicitacaoFormularioListagem formulario,
            HttpServletRequest request) {
        return new SolicitacaoControlador(sessaoJwt).carregarTelaListagem(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public SolicitacaoFormulario buscar(@PathVariable("id") UUID idSolicitacao) {
        return new SolicitacaoControlador(sessaoJwt).buscar(idSolicitacao);
    }

    /**
     * Fixes the first argument at false, while the route below passes the client's principais
     * flag. A call here therefore reaches the controller exactly as
     * /listar-centros-custo-paginado/false would.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario,
            HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
    }

    /**
     * Spring converts the path segment to Boolean from strings such as "true" or "false", and
     * rejects a value it cannot convert before the controller runs.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(
            @PathVariable(name = "principais", required = true) Boolean principais,
            BuscaComboFormulario formulario,
            HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(principais, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-pessoas-paginada")
    public Pagina<OpcaoParaSelect> listarPessoas(BuscaComboFormulario formulario) {
        return new PessoaControlador(sessaoJwt).listarPessoasPaginada(formulario);
    }

    /**
     * Always asks for TipoRelatorio.PDF; the overload below makes the same controller call with a
     * type chosen by the client.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/consulta-solicitacao-pdf/{id}")
    public void gerarJasperPDF(@PathVariable("id") UUID idSolicitacao, HttpServletResponse response) {
        new SolicitacaoControlador(sessaoJwt).gerarJasperPDF(idSolicitacao, response, TipoRelatorio.PDF);
    }

    /**
     * Both overloads share the Java name gerarJasperPDF and differ only by route. tipoRelatorio is
     * a required query parameter converted to the enum by constant name, so a missing or unknown
     * value fails before the controller is called.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/relatorios/{id}")
    public void gerarJasperPDF(@RequestParam TipoRelatorio tipoRelatorio,
            @PathVariable("id") UUID idSolicitacao, HttpServletResponse response) {
        new SolicitacaoControlador(sessaoJwt).gerarJasperPDF(idSolicitacao, response, tipoRelatorio);
    }

}
