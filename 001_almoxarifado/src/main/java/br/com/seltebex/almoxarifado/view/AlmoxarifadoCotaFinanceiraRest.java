/*
 * Provides create, read, update and delete over HTTP for cota-financeira records under
 * /cota-financeira. It also serves the option lists the form needs: quota types, cost centres and
 * products. Reads bind filters from query parameters, while inserts and updates take a JSON body
 * through @RequestBody. Every handler except listarTipoCota builds a new controller around the
 * inherited sessaoJwt. Writes return EsMensagens rather than the saved record.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.cotafinanceira.CotaFinanceiraControlador;
import br.com.seltebex.almoxarifado.controller.cotafinanceira.CotaFinanceiraFormulario;
import br.com.seltebex.almoxarifado.controller.cotafinanceira.CotaFinanceiraFormularioListagem;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.almoxarifado.model.cotafinanceira.TipoCotaFinanceira;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.UUID;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cota-financeira")
public class AlmoxarifadoCotaFinanceiraRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoCotaFinanceiraRest() {
        super("AlmoxarifadoCotaFinanceiraRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public CotaFinanceiraFormularioListagem listar(CotaFinanceiraFormularioListagem formulario) {
        return new CotaFinanceiraControlador(sessaoJwt)
                .carregarTelaListagem(formulario);
    }

    /**
     * A record is read by id plus month and year. The last two segments become Integer mes and ano
     * and are not range-checked here, so a month of 13 reaches the controller unchanged.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}/{mes}/{ano}")
    public CotaFinanceiraFormulario buscar(@PathVariable("id") UUID idCotaFinanceira,
            @PathVariable("mes") Integer mes, @PathVariable("ano") Integer ano) {
        return new CotaFinanceiraControlador(sessaoJwt)
                .buscar(idCotaFinanceira, mes, ano);
    }

    /**
     * Inserting needs the full LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR level, while the update
     * below needs only LOGADO_PODE_LER_ALTERAR.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public EsMensagens inserir(@RequestBody CotaFinanceiraFormulario formulario) {
        return new CotaFinanceiraControlador(sessaoJwt).cadastrar(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public EsMensagens atualizar(@PathVariable("id") UUID idCotaFinanceiraMensal,
            @RequestBody CotaFinanceiraFormulario formulario) {
        // The path id and the body are passed separately, and this method does not compare the id
        // with anything inside the form.
        return new CotaFinanceiraControlador(sessaoJwt)
                .atualizar(idCotaFinanceiraMensal, formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idCotaFinanceiraMensal) {
        // Deletion addresses the record by id alone, unlike the read route, which also takes month
        // and year.
        return new CotaFinanceiraControlador(sessaoJwt)
                .excluir(idCotaFinanceiraMensal);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/opcao-tipo-cota")
    public List<OpcaoParaSelect> listarTipoCota() {
        // This is a static lookup on TipoCotaFinanceira with no controller and no sessaoJwt, so
        // the list does not vary with the caller's session.
        return TipoCotaFinanceira.getOpcoes();
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(
            BuscaComboFormulario formulario, HttpServletRequest request
    ) {
        // principais is fixed to false; the route below takes it from the path instead.
        return new CentroCustoControlador(sessaoJwt)
                .opcoesComboCentroCustoPaginado(false, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(
            @PathVariable(name = "principais") Boolean principais,
            BuscaComboFormulario formulario, HttpServletRequest request
    ) {
        // For example, /listar-centros-custo-paginado/true passes Boolean.TRUE to the controller.
        return new CentroCustoControlador(sessaoJwt)
                .opcoesComboCentroCustoPaginado(principais, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-produtos-paginados")
    public Pagina<OpcaoParaSelect> listarProdutosPaginados(BuscaComboFormulario formulario) {
        // The path ends in paginados, unlike listar-produtos-paginado in the consulta-saida class,
        // and null is passed as the first argument to ProdutoControlador.
        return new ProdutoControlador(sessaoJwt).listarProdutosPaginados(null, formulario);
    }


}
