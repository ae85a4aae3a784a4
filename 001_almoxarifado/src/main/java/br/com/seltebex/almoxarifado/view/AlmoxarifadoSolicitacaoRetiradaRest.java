/*
 * Serves the HTTP API for withdrawal requests under /solicitacao-retirada. Each handler builds a
 * new controller from the inherited sessaoJwt and returns that controller's result unchanged, so
 * this class keeps no state between calls. Besides creating, reading, updating and deleting
 * requests, it serves the option lists the request form needs (deposits, cost centres, people,
 * products), state changes (effect, back to pending, dispense a product line, clone, archive),
 * sorted views of one request's lines, and PDF reports written straight to the response. Every
 * handler that changes data carries a RequerPermissao level above LOGADO_PODE_LER.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada.SolicitacaoProdutoVO;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada.SolicitacaoRetiradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada.SolicitacaoRetiradaFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada.SolicitacaoRetiradaFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada.SolicitacaoRetiradaListagemArquivadaVO;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoFormulario;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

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

/**
 * Every mapping below is relative to /solicitacao-retirada, so a path such as /{id} resolves to
 * /solicitacao-retirada/{id}.
 */
@RestController
@RequestMapping("/solicitacao-retirada")
public class AlmoxarifadoSolicitacaoRetiradaRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoSolicitacaoRetiradaRest() {
        // The string given to the base constructor is the same as this class's simple name.
        super("AlmoxarifadoSolicitacaoRetiradaRest");
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public SolicitacaoRetiradaFormularioListagem listar(SolicitacaoRetiradaFormularioListagem formulario, HttpServletRequest request) {
        return new SolicitacaoRetiradaControlador(sessaoJwt).carregarTelaListagem(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/{id}")
    public SolicitacaoRetiradaFormulario buscar(@PathVariable("id") UUID idSolicitacaoRetirada) {
        // A path segment that is not a valid UUID fails conversion, so the controller is never
        // called for it.
        return new SolicitacaoRetiradaControlador(sessaoJwt).buscar(idSolicitacaoRetirada);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public SolicitacaoRetiradaFormulario inserir(@RequestBody SolicitacaoRetiradaFormulario formulario, HttpServletRequest request) {
        return new SolicitacaoRetiradaControlador(sessaoJwt).cadastrar(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping(value = "/{id}")
    public SolicitacaoRetiradaFormulario atualizar(@PathVariable("id") UUID idSolicitacaoRetirada, @RequestBody SolicitacaoRetiradaFormulario formulario, HttpServletRequest request) {
        return new SolicitacaoRetiradaControlador(sessaoJwt).atualizar(idSolicitacaoRetirada, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping(value = "/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idSolicitacaoRetirada, HttpServletRequest request) {
        return new SolicitacaoRetiradaControlador(sessaoJwt).excluir(idSolicitacaoRetirada, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-depositos-paginado")
    public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario formulario, HttpServletRequest request) {
        // The first and third arguments are null here; only the search/paging form and the request
        // reach the deposit combo query.
        return new DepositoControlador(sessaoJwt).opcoesComboDepositosPaginado(null, formulario, null, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario formulario,HttpServletRequest request) {
        // This route uses the cost-centre combo that the controller names as excluding principal
        // cost centres.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoSemCentroCustoPrincipalPaginado(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-centros-custo-vinculados-por-centro-principal-paginado/{id}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoVinculadosPorCentroCustoPrincipal(@PathVariable(name = "id") UUID idCentroCustoPrincipal,BuscaComboFormulario formulario,HttpServletRequest request) {
        // The path id selects the principal cost centre; the
        // /listar-centros-custo-vinculados-paginado route makes the same call with that id set to
        // null.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalPaginado(idCentroCustoPrincipal,formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-vinculados-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoVinculados(BuscaComboFormulario formulario,HttpServletRequest request) {
        // Same controller method as the by-principal route above, with the principal id left null.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalPaginado(null ,formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-pessoas-fisicas-paginada")
    public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginada(BuscaComboFormulario formulario) {
        // Unlike the other combo routes, this one passes no HttpServletRequest to its controller.
        return new PessoaControlador(sessaoJwt).listarPessoasFisicaPaginada(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/produto/{idProduto}")
    public ProdutoFormulario buscarProduto(@PathVariable("idProduto") UUID idProduto) {
        return new ProdutoControlador(sessaoJwt).buscar(idProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/deposito/{idDeposito}")
    public DepositoFormulario buscarDeposito(@PathVariable("idDeposito") UUID idDeposito) {
        // Reuses the deposit controller's lookup so the withdrawal screen can load one deposit's
        // details under this path's permission level.
        return new DepositoControlador(sessaoJwt).buscar(idDeposito);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-produtos/{idDeposito}/{idCentroCusto}")
    public List<SolicitacaoProdutoVO> listarProdutos(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idCentroCusto") UUID idCentroCusto) {
        // Both ids are required path segments; the product list is built for that deposit and cost
        // centre pair.
        return new SolicitacaoRetiradaControlador(sessaoJwt).listarProdutosPorIdDepositoEIdCentroCusto(idDeposito, idCentroCusto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping(value = "/efetivar/{id}")
    public EsMensagens efetivar(@PathVariable("id") UUID idSolicitacaoRetirada, HttpServletRequest request) {
        // Effecting a request takes only the id from the path and returns messages, not the
        // updated form.
        return new SolicitacaoRetiradaControlador(sessaoJwt).efetivarSolicitacao(idSolicitacaoRetirada, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping(value = "/cancelar/{id}")
    public EsMensagens cancelar(@PathVariable("id") UUID idSolicitacaoRetirada, HttpServletRequest request) {
        // The cancel route calls voltarPendenteSolicitacao, not excluir, so it changes the
        // request's state instead of using the delete path.
        return new SolicitacaoRetiradaControlador(sessaoJwt).voltarPendenteSolicitacao(idSolicitacaoRetirada, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-situacoes")
    public List<OpcaoParaSelect> listarSiyuacoes() {
        // Returns the situation options, with no input, for the listing filter.
        return new SolicitacaoRetiradaControlador(sessaoJwt).retornarOpcaoSituacoes();
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/solicitacao-pdf/{id}" )
    public void gerarJasperPDF(@PathVariable("id") UUID idSolicitacaoRetirada, HttpServletResponse response){
        // The handler returns void and takes the HttpServletResponse, so the controller writes the
        // PDF straight to the response and Spring adds no body of its own.
        new SolicitacaoRetiradaControlador(sessaoJwt).gerarJasperPDF(idSolicitacaoRetirada, response);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @GetMapping(value = "/solicitacao-dispensar/{id}")
    public EsMensagens dispensarSolicitacao(@PathVariable("id") UUID idSolicitacaoProduto) {
        // The path id here is passed as idSolicitacaoProduto, a product line inside a request, not
        // the request id used by the other routes.
        return new SolicitacaoRetiradaControlador(sessaoJwt).dispensarSolicitacaoProduto(idSolicitacaoProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/guia-solicitacao-pdf/{id}" )
    public void gerarJasperGuiaPDF(@PathVariable("id") UUID idSolicitacaoRetirada, HttpServletResponse response){
        // Same pattern as the request PDF: the controller writes the guide report directly into
        // the response.
        new SolicitacaoRetiradaControlador(sessaoJwt).gerarJasperGuiaPDF(idSolicitacaoRetirada, response);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @GetMapping(value = "/clonar/{id}" )
    public EsMensagens clonar(@PathVariable("id") UUID idSolicitacaoRetirada, HttpServletRequest request){
        // Cloning is mapped to GET and takes only the source request id; the outcome is reported
        // through the returned messages.
        return new SolicitacaoRetiradaControlador(sessaoJwt).clonarSolicitacao(idSolicitacaoRetirada, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoOrdenado(@PathVariable(name = "ordenacao") String ordenacao, BuscaComboFormulario formulario,HttpServletRequest request) {
        // The ordenacao path segment is passed to the controller as a raw string with no check
        // here.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoSemCentroCustoPrincipalOrdenadoPaginado(ordenacao, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-vinculados-ordenado-paginado/{ordenacao}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoVinculadosOrdenado(@PathVariable(name = "ordenacao") String ordenacao,BuscaComboFormulario formulario,HttpServletRequest request) {
        // Ordered twin of /listar-centros-custo-vinculados-paginado: the sort key is added and the
        // principal cost-centre id stays null.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalOrdenadoPaginado(ordenacao, null ,formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-centros-custo-vinculados-por-centro-principal-ordenado-paginado/{ordenacao}/{id}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoVinculadosPorCentroCustoPrincipalOrdenado(@PathVariable(name = "ordenacao") String ordenacao,@PathVariable(name = "id") UUID idCentroCustoPrincipal,BuscaComboFormulario formulario,HttpServletRequest request) {
        // Ordered twin of the by-principal route: both the sort key and the principal id come from
        // the path.
        return new CentroCustoControlador(sessaoJwt).opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalOrdenadoPaginado(ordenacao,idCentroCustoPrincipal,formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-apenas-arquivadas")
    public SolicitacaoRetiradaFormularioListagem listarArquivadas(SolicitacaoRetiradaFormularioListagem formulario, HttpServletRequest request) {
        // Same listing form binding as the main listing, but the controller loads only archived
        // requests.
        return new SolicitacaoRetiradaControlador(sessaoJwt).carregarTelaListagemComSolicitacoesArquivadas(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-todas-solicitacoes")
    public SolicitacaoRetiradaFormularioListagem listarTodasSolicitacoes(SolicitacaoRetiradaFormularioListagem formulario, HttpServletRequest request) {
        // Same listing form binding again; this variant asks the controller for all requests.
        return new SolicitacaoRetiradaControlador(sessaoJwt).carregarTelaListagemComTodasSolicitacoes(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/imprimir-tela-solicitacao-retirada/{nome}")
    public void gerarJasperImprimirListagemTela(@PathVariable(name = "nome") String nome, SolicitacaoRetiradaFormularioListagem formulario, HttpServletResponse response) {
        // Calls the other gerarJasperPDF overload, which takes a report name and the listing
        // filters rather than one request id, and prints the listing screen into the response.
        new SolicitacaoRetiradaControlador(sessaoJwt).gerarJasperPDF(nome, formulario, response);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping(value = "/alterar-status-arquivamento")
    public EsMensagens arquivar(@RequestBody SolicitacaoRetiradaListagemArquivadaVO formulario) {
        // The archive status change for the requests comes in the JSON body, so one call covers
        // every request the VO lists.
        return new SolicitacaoRetiradaControlador(sessaoJwt).alterarStatusArquivamentoSolicitacoes(formulario);
    }

    /**
     * This route and the five after it each return the whole form for one request, with its lines
     * sorted by one column (product, lot, expiry, deposit, requested, attended); ordenacao is
     * passed on as given.
     */
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-produtos-ordenado/{ordenacao}/{id}")
    public SolicitacaoRetiradaFormulario listarProdutosOrdenado(@PathVariable(name = "ordenacao") String ordenacao,@PathVariable("id") UUID idSolicitacaoRetirada) {
        return new SolicitacaoRetiradaControlador(sessaoJwt).listarProdutosOrdenados(ordenacao,idSolicitacaoRetirada);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-lotes-ordenado/{ordenacao}/{id}")
    public SolicitacaoRetiradaFormulario listarLotesOrdenado(@PathVariable(name = "ordenacao") String ordenacao,@PathVariable("id") UUID idSolicitacaoRetirada) {
        // Sorts the request's lines by lot.
        return new SolicitacaoRetiradaControlador(sessaoJwt).listarLotesOrdenados(ordenacao,idSolicitacaoRetirada);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-validades-ordenada/{ordenacao}/{id}")
    public SolicitacaoRetiradaFormulario listarValidadesOrdenada(@PathVariable(name = "ordenacao") String ordenacao,@PathVariable("id") UUID idSolicitacaoRetirada) {
        // Sorts the request's lines by expiry date.
        return new SolicitacaoRetiradaControlador(sessaoJwt).listarValidadesOrdenadas(ordenacao,idSolicitacaoRetirada);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-depositos-ordenado/{ordenacao}/{id}")
    public SolicitacaoRetiradaFormulario listarDepositosOrdenado(@PathVariable(name = "ordenacao") String ordenacao,@PathVariable("id") UUID idSolicitacaoRetirada) {
        // Sorts the request's lines by deposit.
        return new SolicitacaoRetiradaControlador(sessaoJwt).listarDepositosOrdenado(ordenacao,idSolicitacaoRetirada);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-solicitado-ordenado/{ordenacao}/{id}")
    public SolicitacaoRetiradaFormulario listarSolicitadoOrdenado(@PathVariable(name = "ordenacao") String ordenacao,@PathVariable("id") UUID idSolicitacaoRetirada) {
        // Sorts the request's lines by requested quantity.
        return new SolicitacaoRetiradaControlador(sessaoJwt).listarSolicitadosOrdenado(ordenacao,idSolicitacaoRetirada);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/listar-atendida-ordenada/{ordenacao}/{id}")
    public SolicitacaoRetiradaFormulario listarAtendidaOrdenada(@PathVariable(name = "ordenacao") String ordenacao,@PathVariable("id") UUID idSolicitacaoRetirada) {
        // Sorts the request's lines by attended quantity.
        return new SolicitacaoRetiradaControlador(sessaoJwt).listarAtendidasOrdenada(ordenacao,idSolicitacaoRetirada);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping(value = "/buscar-pessoa-logada")
    public BuscaComboFormulario buscarPessoaLogada(BuscaComboFormulario formulario) {
        // Takes a combo form bound from query parameters and returns the same type, filled in by
        // the person controller with the logged-in person.
        return new PessoaControlador(sessaoJwt).buscarPessoaLogada(formulario);
    }

}
