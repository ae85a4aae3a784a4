/*
 * Serves the consulta-validade screen under /consulta-validade with a filtered listing, a paged
 * deposit selector and report output. Each handler creates a ConsultaValidadeControlador or
 * DepositoControlador from the inherited sessaoJwt and delegates. The report handlers write
 * nothing themselves and hand the HttpServletResponse to gerarJasperValidadePDF.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.consulta.validade.ConsultaValidadeControlador;
import br.com.seltebex.almoxarifado.controller.consulta.validade.ConsultaValidadeFormularioListagem;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/consulta-validade")
public class AlmoxarifadoConsultaValidadeRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoConsultaValidadeRest() {
        super("AlmoxarifadoConsultaValidadeRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public ConsultaValidadeFormularioListagem listar(ConsultaValidadeFormularioListagem formulario) {
        return new ConsultaValidadeControlador(sessaoJwt)
                .carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-depositos-paginado")
    public Pagina<OpcaoParaSelect> listarDepositos(
            BuscaComboFormulario formulario, HttpServletRequest request
    ) {
        // This is the same call as the consulta-saida deposit selector, with null as the first and
        // third arguments.
        return new DepositoControlador(sessaoJwt)
                .opcoesComboDepositosPaginado(null, formulario, null, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/consulta-validade-pdf")
    public void gerarJasperPDF(ConsultaValidadeFormularioListagem formulario, HttpServletResponse httpServletResponse) {
        // The report type is fixed to PDF; /relatorios below reaches the same controller method
        // with a type chosen by the caller.
        new ConsultaValidadeControlador(sessaoJwt).gerarJasperValidadePDF(formulario, httpServletResponse, TipoRelatorio.PDF);
    }

    /**
     * Overloads gerarJasperPDF by parameter list. The output type comes from tipoRelatorio, a
     * required query parameter that Spring matches to the enum by constant name; if it is missing
     * or unknown, the request fails before the controller runs.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/relatorios")
    public void gerarJasperPDF(@RequestParam TipoRelatorio tipoRelatorio, ConsultaValidadeFormularioListagem formulario, HttpServletResponse httpServletResponse) {
        new ConsultaValidadeControlador(sessaoJwt).gerarJasperValidadePDF(formulario, httpServletResponse, tipoRelatorio);
    }
}
