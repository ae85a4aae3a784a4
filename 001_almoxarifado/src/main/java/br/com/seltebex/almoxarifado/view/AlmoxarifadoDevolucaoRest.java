/*
 * Serves HTTP endpoints under /devolucao-deposito for returns to a depósito and, under its
 * /fornecedor sub-path, returns to a supplier. It also serves the lookups the return screens use
 * to fill their combos, quantities and costs. Every handler builds a new controller from the
 * inherited sessaoJwt and passes its arguments on, sometimes adding a fixed value, so this class
 * keeps no state between requests and the rules live in the controllers. Each method's
 * RequerPermissao level gates it: LOGADO_PODE_LER for most reads, LOGADO_PODE_LER_ALTERAR for
 * updates, and LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR for inserts and deletes.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito.DevolucaoDepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito.DevolucaoDepositoFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito.DevolucaoDepositoFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.devolucao.deposito.DevolucaoProdutoVO;
import br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor.DevolucaoFornecedorControlador;
import br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor.DevolucaoFornecedorFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor.DevolucaoFornecedorFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.TransferenciaDepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.transferencia.TransferenciaDepositoFormulario;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.tipomovimentacao.TipoMovimentacaoControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.almoxarifado.model.produto.UnidadeEntradaSaidaPadrao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.autorizacao.util.constantes.NivelPermissao;
import br.com.seltebex.autorizacao.util.interfaces.RequerPermissao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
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
@RequestMapping("/devolucao-deposito")
public class AlmoxarifadoDevolucaoRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoDevolucaoRest() {
        // Hands the base class this class's own name as a string. podeCadastrarTipoMovimentacao
        // below gives PermissaoControlador a name of the same form for another REST class, so
        // renaming the class leaves this literal unchanged unless it is edited by hand.
        super("AlmoxarifadoDevolucaoRest");
    }

    //FORMULARIO LISTAGEM
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping
    public DevolucaoDepositoFormularioListagem listar(DevolucaoDepositoFormularioListagem formulario, HttpServletRequest request) {
        // The form has no annotation, so Spring binds query-string parameters onto its fields as a
        // model attribute. The controller fills in the listing and returns the same form type, and
        // it also receives the raw request.
        return new DevolucaoDepositoControlador(sessaoJwt).carregarTelaListagem(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public DevolucaoDepositoFormulario buscar(@PathVariable("id") final UUID idDevolucaoDeposito) {
        // The path segment must convert to a UUID. If it does not, Spring rejects the call with a
        // 400 before the controller runs.
        return new DevolucaoDepositoControlador(sessaoJwt).buscar(idDevolucaoDeposito);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public EsMensagens inserir(@RequestBody final DevolucaoDepositoFormulario formulario,
                               HttpServletRequest request) {
        // Returns only messages, not the saved form. The supplier insert further down returns the
        // form itself.
        return new DevolucaoDepositoControlador(sessaoJwt).cadastrar(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public EsMensagens atualizar(@PathVariable("id") final UUID idDevolucaoDeposito,
                                 @RequestBody final DevolucaoDepositoFormulario formulario,
                                 HttpServletRequest request) {
        // The controller receives both the path id and the body. Updating needs only
        // LOGADO_PODE_LER_ALTERAR, a lower level than insert or delete.
        return new DevolucaoDepositoControlador(sessaoJwt).atualizar(idDevolucaoDeposito, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") final UUID idDevolucaoDeposito,
                               HttpServletRequest request) {
        // Deleting needs the same full level as inserting.
        return new DevolucaoDepositoControlador(sessaoJwt).excluir(idDevolucaoDeposito, request);
    }

    //COMBOS
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/default-depositos/{id}")
    public List<OpcaoParaSelect> buscarListaDepositoDefault(@PathVariable("id") final UUID idDeposito) {
        // Builds select options from one depósito id. Centro de custo and produto have matching
        // default endpoints below.
        return new DepositoControlador(sessaoJwt).buscarListaDepositoDefault(idDeposito);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/default-centro-custo/{id}")
    public List<OpcaoParaSelectCentroCusto> buscarListaCentroCustoDefault(@PathVariable("id") final UUID idCentroCusto) {
        // Same default-list pattern as the one above, returning the centro de custo option type
        // instead of plain OpcaoParaSelect.
        return new CentroCustoControlador(sessaoJwt).buscarListaCentroCustoDefault(idCentroCusto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-pessoas-fisicas-paginada")
    public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginada(BuscaComboFormulario formulario) {
        // The search text and paging fields come from query parameters bound onto
        // BuscaComboFormulario. The result is one Pagina of options, not the full list.
        return new PessoaControlador(sessaoJwt).listarPessoasFisicaPaginada(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-transferencias-paginada")
    public Pagina<OpcaoParaSelect> listarTransferencias(BuscaComboFormulario formulario,
                                                        HttpServletRequest request) {
        // Delegates to the transfer controller's paginated listing and passes the request along,
        // unlike the person lookup above.
        return new TransferenciaDepositoControlador(sessaoJwt).listaTransferenciaDisponiveisDevolucaoPaginada(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/buscar-transferencia/{idTransferenciaDeposito}")
    public TransferenciaDepositoFormulario buscarTransferencias(@PathVariable("idTransferenciaDeposito") UUID idTransferenciaDeposito) {
        // Returns the full transfer form. It is reached through this class's path and therefore
        // under this class's permission name.
        return new TransferenciaDepositoControlador(sessaoJwt).buscar(idTransferenciaDeposito);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-tipos-movimentacoes-paginado")
    public Pagina<OpcaoParaSelect> listarTiposMovimentacoes (BuscaComboFormulario formulario) {
        // Passes TipoMovimentacao.DEVOLUCAO as a fixed argument, so callers cannot choose another
        // category for this combo.
        return new TipoMovimentacaoControlador(sessaoJwt).opcoesComboTipoMovimentacaoPaginado(TipoMovimentacao.DEVOLUCAO, formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/buscar-produto-transferencia/{idTransferenciaDeposito}")
    public List<OpcaoParaSelect> buscarProdutoTransferencias(@PathVariable("idTransferenciaDeposito") UUID idTransferenciaDeposito) {
        // Products for a transfer come from the return controller, not the transfer controller.
        return new DevolucaoDepositoControlador(sessaoJwt).buscarProduto(idTransferenciaDeposito);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/produto-default/{id}")
    public List<OpcaoParaSelect> buscarProdutoDefault(@PathVariable("id") UUID idProduto) {
        return new ProdutoControlador(sessaoJwt).buscarListaProdutoDefault(idProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/quantidade-produto-transferencia/{idTransferenciaDeposito}/{idProduto}")
    public BigDecimal quantidadeProdutoTransferencias(@PathVariable("idTransferenciaDeposito") UUID idTransferenciaDeposito,
                                                               @PathVariable("idProduto") UUID idProduto) {
        // Both path ids are required. The BigDecimal goes back as a bare JSON number.
        return new DevolucaoDepositoControlador(sessaoJwt).buscarQuantidadeProdutoNãoDevolvido(idTransferenciaDeposito, idProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/verifica-inventario/{idDevolucao}")
    public boolean verificarDevolucaoTemProdutoSendoInventariado(@PathVariable("idDevolucao") UUID idDevolucao) {
        // Answers with a bare JSON true or false for the given return id.
        return new DevolucaoDepositoControlador(sessaoJwt).verificarDevolucaoTemProdutoSendoInventariado(idDevolucao);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/devolucao-deposito-pdf/{id}")
    public void gerarJasperPDF(@PathVariable("id") UUID idDevolucaoDeposito, HttpServletResponse response) {
        // The method returns void and takes the HttpServletResponse, so Spring writes no body of
        // its own. The controller must write the PDF straight into the response.
        new DevolucaoDepositoControlador(sessaoJwt).gerarJasperPDF(idDevolucaoDeposito, response);
    }

    //COMBOS ENTRADA
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/quantidade-produto/{idDeposito}/{idProduto}/{validade}")
    public BigDecimal quantidadeProduto(@PathVariable("idDeposito") final UUID idDeposito,
                                        @PathVariable("idProduto") final UUID idProduto, @PathVariable("validade") final String validade) {
        // This three-variable mapping passes null as the centro de custo. For example,
        // /quantidade-produto/A/B/C lands here, while /quantidade-produto/A/X/B/C, with four
        // segments, lands on the overload below with X as the centro de custo. The validade string
        // reaches the controller unparsed.
        return new MovimentoEntradaControlador(sessaoJwt).quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(idDeposito, null, idProduto, validade);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/quantidade-produto/{idDeposito}/{idCentroCusto}/{idProduto}/{validade}")
    public BigDecimal quantidadeProduto(@PathVariable("idDeposito") final UUID idDeposito,
                                        @PathVariable("idCentroCusto") final UUID idCentroCusto,
                                        @PathVariable("idProduto") final UUID idProduto,
                                        @PathVariable("validade") final String validade) {
        // Same lookup as above, with the centro de custo taken from the path.
        return new MovimentoEntradaControlador(sessaoJwt).quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(idDeposito, idCentroCusto, idProduto, validade);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/produto/{idProduto}")
    public ProdutoFormulario buscarProduto(@PathVariable("idProduto") final UUID idProduto) {
        return new ProdutoControlador(sessaoJwt).buscar(idProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-validades-produto/{idDeposito}/{idProduto}")
    public List<OpcaoParaSelect> listarValidadesProduto(@PathVariable("idDeposito") final UUID idDeposito, @PathVariable("idProduto") final UUID idProduto) {
        // Like the quantity pair above, this three-segment form sends null for the centro de custo
        // and the four-segment form sends the given id.
        return new MovimentoEntradaControlador(sessaoJwt).validadesProdutoSelecionado(idDeposito,null, idProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-validades-produto/{idDeposito}/{idCentroCusto}/{idProduto}")
    public List<OpcaoParaSelect> listarValidadesProduto(@PathVariable("idDeposito") final UUID idDeposito,
                                                        @PathVariable("idCentroCusto") final UUID idCentroCusto,
                                                        @PathVariable("idProduto") final UUID idProduto) {
        // Four-segment counterpart of the validity lookup above.
        return new MovimentoEntradaControlador(sessaoJwt).validadesProdutoSelecionado(idDeposito,idCentroCusto, idProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/custo-medio-produto/{idDeposito}/{idProduto}")
    public BigDecimal custoMedioProduto(@PathVariable("idDeposito") final UUID idDeposito, @PathVariable("idProduto") final UUID idProduto) {
        // Cost is looked up by depósito and product only, with no centro de custo or validade.
        return new MovimentoEntradaControlador(sessaoJwt).custoMedioEntradasRecentesPorIdDepositoEIdProduto(idDeposito, idProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/listar-multiplicadores/{idProduto}")
    public List<OpcaoParaSelect> listarMultiplicadores(@PathVariable("idProduto") final UUID idProduto) {
        // Lists one product's multipliers as select options. The endpoint below resolves one of
        // them to its quantity.
        return new ProdutoControlador(sessaoJwt).listarMultiplicadores(idProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/quantidade-multiplicador/{idMultiplicadorProduto}")
    public BigDecimal quantidadeMultiplicador(@PathVariable("idMultiplicadorProduto") final UUID idMultiplicadorProduto) {
        // Looks up a single multiplier by its own id, not by product.
        return new ProdutoControlador(sessaoJwt).retornarQuantidadeMultiplicador(idMultiplicadorProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/id-multiplicador-padrao/{idProduto}")
    public UUID idMultiplicadorPadrao(@PathVariable("idProduto") final UUID idProduto) {
        // Fixes the unit to PADRAO_SAIDA, so the id returned is the product's multiplier for its
        // default exit unit, never the entry one.
        return new ProdutoControlador(sessaoJwt).idMultiplicadoreProdutoPorProdutoEUnidadeEntradaSaidaPadrao(idProduto, UnidadeEntradaSaidaPadrao.PADRAO_SAIDA);
    }

    //MONTAR SAIDA POR CODIGO DE BARRAS
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @GetMapping("/devolucao-por-codigo-barras/{codigoBarras}/{idTransferencia}")
    public DevolucaoProdutoVO montarSaidaPorCodigoBarras(@PathVariable("codigoBarras") final String codigoBarras,
                                                         @PathVariable("idTransferencia") final UUID idTransferencia) {

        // This is a GET, yet it requires LOGADO_PODE_LER_ALTERAR. The barcode is one raw path
        // segment, so a code containing a slash would split the path and match no mapping.
        return new DevolucaoDepositoControlador(sessaoJwt).montarDevolucaoPeloCodigoBarrasProduto(codigoBarras, idTransferencia);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/usuario-pode-novo-tipo-movimentacao")
    public boolean podeCadastrarTipoMovimentacao(HttpServletRequest request) {
        // Checks the full permission level under the name AlmoxarifadoTipoMovimentacaoRest, not
        // this class's name, and returns the outcome as a boolean.
        return new PermissaoControlador(sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoTipoMovimentacaoRest", request, NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
    }

    //DEVOLUCAO PARA FORNECEDOR
    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/fornecedor")
    public DevolucaoFornecedorFormularioListagem listarDevolucoesFornecedor(DevolucaoFornecedorFormularioListagem formulario) {
        // Spring ranks the literal /fornecedor above the /{id} pattern, so this GET is not taken
        // for a lookup by id. Unlike the depósito listing, no request is passed to the controller.
        return new DevolucaoFornecedorControlador(sessaoJwt).carregarTelaListagem(formulario);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/fornecedor/{id}")
    public DevolucaoFornecedorFormulario buscarDevolucaoFornecedor(@PathVariable("id") final UUID idDevolucaoFornecedor) {
        return new DevolucaoFornecedorControlador(sessaoJwt).buscar(idDevolucaoFornecedor);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/fornecedor")
    public DevolucaoFornecedorFormulario inserirDevolucaoFornecedor(@RequestBody final DevolucaoFornecedorFormulario formulario, HttpServletRequest request) {
        // Returns the saved form rather than EsMensagens, so supplier-return callers get a
        // different response shape from depósito-return callers.
        return new DevolucaoFornecedorControlador(sessaoJwt).cadastrar(formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/fornecedor/{id}")
    public DevolucaoFornecedorFormulario atualizarDevolucaoFornecedor(@PathVariable("id") final UUID idDevolucaoFornecedor,
                                                                      @RequestBody final DevolucaoFornecedorFormulario formulario, HttpServletRequest request) {
        // Update also returns the form and needs only LOGADO_PODE_LER_ALTERAR.
        return new DevolucaoFornecedorControlador(sessaoJwt).atualizar(idDevolucaoFornecedor, formulario, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/fornecedor/{id}")
    public EsMensagens excluirDevolucaoFornecedor(@PathVariable("id") final UUID idDevolucaoFornecedor, HttpServletRequest request) {
        // Delete returns messages, like the depósito-return delete.
        return new DevolucaoFornecedorControlador(sessaoJwt).excluir(idDevolucaoFornecedor, request);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/fornecedor/default-entrada/{idEntradaProduto}")
    public List<OpcaoParaSelect> listarEntradaDefault(@PathVariable("idEntradaProduto") final UUID idEntradaProduto) {
        // Builds default select options from one entry id for the supplier-return screen.
        return new DevolucaoFornecedorControlador(sessaoJwt).listarEntradasDisponiveisDefault(idEntradaProduto);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/fornecedor/verifica-inventario/{id}")
    public boolean verificarDevolucaoFornecedorTemProdutoSendoInventariado(@PathVariable("id") final UUID idDevolucaoFornecedor) {
        // Inventory check for a supplier return, answered as a bare boolean.
        return new DevolucaoFornecedorControlador(sessaoJwt).verificarDevolucaoFornecedorTemProdutoSendoInventariado(idDevolucaoFornecedor);
    }

    @RequerPermissao(permissao = NivelPermissao.LOGADO_PODE_LER)
    @GetMapping("/fornecedor/devolucao-fornecedor-pdf/{id}")
    public void gerarJasperPDFDevolucaoFornecedor(@PathVariable("id") final UUID idDevolucaoFornecedor, HttpServletResponse response) {
        // As with the depósito PDF, the controller writes directly into the response and the
        // method returns nothing.
        new DevolucaoFornecedorControlador(sessaoJwt).gerarJasperPDF(idDevolucaoFornecedor, response);
    }

}
