/*
 * Serves the inventory screens under /inventario. It lists and pages inventories and their
 * products; reads, creates, updates, finalizes and deletes a single inventory; prints it as a PDF;
 * and feeds the deposit, cost-centre and product-classification combos. Each handler creates a new
 * controlador with the inherited sessaoJwt and returns its result, and nothing is cached in the
 * class. Permission levels rise with the effect of the call: reads need LOGADO_PODE_LER, updates
 * and finalization need LOGADO_PODE_LER_ALTERAR, and insert and delete need
 * LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.inventario.InventarioControlador;
import br.com.seltebex.almoxarifado.controller.movimento.inventario.InventarioFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.inventario.InventarioFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.inventario.InventarioProdutoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.produto.classificacao.ClassificacaoProdutoControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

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
@RequestMapping("/inventario")
public class AlmoxarifadoInventarioRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoInventarioRest() {
        super("AlmoxarifadoInventarioRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public InventarioFormularioListagem listar(InventarioFormularioListagem formulario) {
        return new InventarioControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public InventarioFormulario buscar(@PathVariable("id") UUID idInventario) {
        return new InventarioControlador(sessaoJwt).buscar(idInventario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public EsMensagens inserir(@RequestBody InventarioFormulario formulario, HttpServletRequest request) {
        return new InventarioControlador(sessaoJwt).cadastrar(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/produto")
    public InventarioProdutoFormularioListagem listarProdutos(InventarioProdutoFormularioListagem formulario) {
        return new InventarioControlador(sessaoJwt).carregarTelaListagemProduto(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public InventarioFormulario atualizar(@PathVariable("id") UUID idInventario, @RequestBody InventarioFormulario formulario, HttpServletRequest request) {
        // A plain update passes false as the third argument to InventarioControlador.atualizar.
        // Finalizar below makes the same call with true, so both share one code path and differ
        // only in that flag.
        return new InventarioControlador(sessaoJwt).atualizar(idInventario, formulario, false, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/finalizar/{id}")
    public InventarioFormulario finalizar(@PathVariable("id") UUID idInventario, @RequestBody InventarioFormulario formulario, HttpServletRequest request) {
        // Finalizing needs the same permission level as a plain update. Only the route and the
        // true flag separate finalizing from saving.
        return new InventarioControlador(sessaoJwt).atualizar(idInventario, formulario, true, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idInventario, HttpServletRequest request) {
        // Deletion needs the highest level, the same as insertion, and reads only the path id,
        // with no body.
        return new InventarioControlador(sessaoJwt).excluir(idInventario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-depositos-paginado")
    public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
        // Both extra arguments of opcoesComboDepositosPaginado are passed as null, so this combo
        // supplies only the form and the request. What the nulls select is decided inside
        // DepositoControlador.
        return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario, HttpServletRequest request) {
        // This route has no {principais} segment and fixes the flag to false. The route below lets
        // the client choose the flag, with Spring converting the segment to Boolean.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(false, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(@PathVariable(name = "principais") Boolean principais, BuscaComboFormulario formulario, HttpServletRequest request) {
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoPaginado(principais, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-classificacao-produto-paginado")
    public Pagina<OpcaoParaSelect> buscarListaClassificacao(BuscaComboFormulario formulario) {
        // Without an id, this route pages the controlador's initial classification list. The /{id}
        // route below pages the list for a given classification instead. Neither route passes the
        // HttpServletRequest on.
        return new ClassificacaoProdutoControlador(sessaoJwt).buscarListaClassificacaoInicialPaginada(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-classificacao-produto-paginado/{id}")
    public Pagina<OpcaoParaSelect> buscarListaClassificacaoPaginado(@PathVariable("id") UUID idClassificacaoProduto, BuscaComboFormulario formulario) {
        return new ClassificacaoProdutoControlador(sessaoJwt).buscarListaClassificacaoPaginado(idClassificacaoProduto, formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/inventario-pdf/{id}")
    public void gerarJasperPDF(@PathVariable("id") UUID idInventario, HttpServletResponse response) {
        // Streams the PDF into the response, hence void, and requires only read permission.
        new InventarioControlador(sessaoJwt).gerarJasperPDF(idInventario, response);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PostMapping("/validar-produtos")
    public Boolean exigeConfirmacaoProdutos(@RequestBody InventarioFormulario formulario) {
        return new InventarioControlador(sessaoJwt).exigeConfirmacaoProdutos(formulario);
    }

}
