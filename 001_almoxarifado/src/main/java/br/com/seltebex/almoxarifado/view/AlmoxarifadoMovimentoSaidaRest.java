/*
 * Exposes the HTTP endpoints under /movimento-saida for stock output (exit) movements. Each
 * handler checks a permission level through @RequerPermissao, builds a new controller from the
 * inherited sessaoJwt, and returns that controller's result directly, so no state is kept between
 * calls here. Create, read, update and delete go to MovimentoSaidaControlador. The remaining
 * endpoints feed the form's combos and lookups (deposits, cost centres, people, products, batches,
 * expiry dates, quantities, unit multipliers) and handle attachments, the PDF report and the
 * patient record integration. Stock-side lookups delegate to MovimentoEntradaControlador, product
 * data to ProdutoControlador, and cost centres to CentroCustoControlador.
 */
package br.com.seltebex.almoxarifado.view;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.configuracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.integracaoprontuario.IntegracaoProntuarioControlador;
import br.com.seltebex.almoxarifado.controller.integracaoprontuario.PacienteProntuarioFormulario;
import br.com.seltebex.almoxarifado.controller.integracaoprontuario.configuracao.ConfiguracaoIntegracaoProntuarioControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaAnexoVO;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaFormularioListagem;
import br.com.seltebex.almoxarifado.controller.movimento.saida.ObservacaoVO;
import br.com.seltebex.almoxarifado.controller.movimento.saida.SaidaProdutoVO;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.pessoa.PessoaControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoFormulario;
import br.com.seltebex.almoxarifado.controller.tipomovimentacao.TipoMovimentacaoControlador;
import br.com.seltebex.almoxarifado.model.centrocusto.OpcaoParaSelectCentroCusto;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaVinculadaEntrada;
import br.com.seltebex.almoxarifado.model.produto.UnidadeEntradaSaidaPadrao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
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

import static br.com.seltebex.autorizacao.util.constantes.NivelPermissao.*;

/**
 * Every route below is relative to /movimento-saida. Literal segments such as /listar-... and
 * /saida-pdf/... are more specific than /{id}, so Spring matches them before the bare id patterns.
 */
@RestController
@RequestMapping(value = {"/movimento-saida"})
public class AlmoxarifadoMovimentoSaidaRest extends AlmoxarifadoBaseRest {

    public AlmoxarifadoMovimentoSaidaRest() {
        super("AlmoxarifadoMovimentoSaidaRest");
    }

    // The listing form has no @RequestBody, so Spring binds its filters and paging from query
    // parameters. The controller fills the same object and returns it for the screen.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping
    public MovimentoSaidaFormularioListagem listar(MovimentoSaidaFormularioListagem form, HttpServletRequest req) {
        // Each request builds a fresh controller with the session token, so nothing is shared
        // between concurrent requests through controller instances.
        return new MovimentoSaidaControlador(this.sessaoJwt).carregarTelaListagem(form, req);
    }

    // A single output movement is loaded by its UUID. A malformed id fails in path conversion
    // before the controller is reached.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/{id}")
    public MovimentoSaidaFormulario buscar(@PathVariable("id") UUID idMovimentoSaida) {
        return new MovimentoSaidaControlador(this.sessaoJwt).buscar(idMovimentoSaida);
    }

    // This lists the entries that a given output is linked to. The work is done by the output
    // controller, even though the data concerns entries.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-entrada-vinculada/{id}")
    public List<SaidaVinculadaEntrada> buscarEntradaDaSaida(@PathVariable("id") UUID idMovimentoSaida) {
        return new MovimentoSaidaControlador(this.sessaoJwt).buscarEntradaDaSaida(idMovimentoSaida);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping
    public EsMensagens inserir(@RequestBody MovimentoSaidaFormulario form, HttpServletRequest req) {
        // The third argument is fixed to false for this endpoint. Any behaviour tied to that flag
        // is decided inside cadastrar and is not reachable from this route.
        return new MovimentoSaidaControlador(this.sessaoJwt).cadastrar(form, req, false);
    }

    // The id is taken from the path and handed to the controller separately from the body. A form
    // id is not what selects the record at this layer.
    @RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/{id}")
    public EsMensagens atualizar(@PathVariable("id") UUID idMovimentoSaida, @RequestBody MovimentoSaidaFormulario form, HttpServletRequest req) {
        return new MovimentoSaidaControlador(this.sessaoJwt).atualizar(idMovimentoSaida, form, req);
    }

    // Deletion receives the request too, so the controller can read request-level data, as insert
    // and update do.
    @RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @DeleteMapping("/{id}")
    public EsMensagens excluir(@PathVariable("id") UUID idMovimentoSaida, HttpServletRequest req) {
        return new MovimentoSaidaControlador(this.sessaoJwt).excluir(idMovimentoSaida, req);
    }

    // Listar Combos
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-tipos-movimentacoes-paginado")
    public Pagina<OpcaoParaSelect> listarTiposMovimentacoes(BuscaComboFormulario form) {
        return new TipoMovimentacaoControlador(this.sessaoJwt).opcoesComboTipoMovimentacaoPaginado(TipoMovimentacao.SAIDA, form);
    }

    // Both null arguments are fixed by this endpoint. Only the paging and search form and the
    // request vary per call.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-depositos-paginado")
    public Pagina<OpcaoParaSelect> listarDepositos(BuscaComboFormulario form, HttpServletRequest req) {
        return new DepositoControlador(this.sessaoJwt).opcoesComboDepositosPaginado(null, form, null, req);
    }

    // This path variant passes false for the principais flag. The /{principais} variant below lets
    // the caller choose it.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCusto(BuscaComboFormulario form, HttpServletRequest req) {
        return new CentroCustoControlador(this.sessaoJwt).opcoesComboCentroCustoPaginado(false, form, req);
    }

    // The principais segment is converted to Boolean by Spring. Values such as "true" or "false"
    // bind, while other text fails before the controller runs.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-paginado/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipais(@PathVariable(name = "principais") Boolean principais, BuscaComboFormulario form, HttpServletRequest req) {
        return new CentroCustoControlador(this.sessaoJwt).opcoesComboCentroCustoPaginado(principais, form, req);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-vinculados-por-centro-principal-paginado/{id}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoVinculadosPorCentroCustoPrincipal(@PathVariable(name = "id") UUID idCentroCustoPrincipal, BuscaComboFormulario form, HttpServletRequest req) {
        return new CentroCustoControlador(this.sessaoJwt).opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalPaginado(idCentroCustoPrincipal, form, req);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-vinculados-paginado")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoVinculados(BuscaComboFormulario form, HttpServletRequest req) {
        return new CentroCustoControlador(this.sessaoJwt).opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalPaginado(null, form, req);
    }

    // Two people combos exist: this one is restricted by the controller to natural persons, and
    // the one below lists people generally.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-pessoas-fisicas-paginada")
    public Pagina<OpcaoParaSelect> listarPessoaFisicaPaginada(BuscaComboFormulario form) {
        return new PessoaControlador(this.sessaoJwt).listarPessoasFisicaPaginada(form);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-pessoas-paginada")
    public Pagina<OpcaoParaSelect> listarPessoas(BuscaComboFormulario form) {
        return new PessoaControlador(this.sessaoJwt).listarPessoasPaginada(form);
    }

    // Unlike the other combos, the product search is a POST and the form comes from the JSON body
    // rather than the query string. Without a cost-centre segment, null is passed as the centre.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @PostMapping("/listar-produtos-paginado/{idDeposito}")
    public Pagina<OpcaoParaSelect> listarProdutos(@PathVariable("idDeposito") UUID idDeposito, @RequestBody BuscaComboFormulario form) {
        return new MovimentoEntradaControlador(this.sessaoJwt).listarProdutosComEstoquePorIdDepositoEIdCentroCustoELikeNomePaginado(idDeposito, null, form);
    }

    // This is the same lookup as above, with the cost centre fixed from the path. Both overloads
    // call one controller method, and the centre argument is what distinguishes them.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @PostMapping("/listar-produtos-paginado/{idDeposito}/{idCentroCusto}")
    public Pagina<OpcaoParaSelect> listarProdutos(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idCentroCusto") UUID idCentroCusto, @RequestBody BuscaComboFormulario form) {
        return new MovimentoEntradaControlador(this.sessaoJwt).listarProdutosComEstoquePorIdDepositoEIdCentroCustoELikeNomePaginado(idDeposito, idCentroCusto, form);
    }

    // Returns the unit multipliers of a product for a select box. The chosen option's id can then
    // be resolved to a quantity through /quantidade-multiplicador.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-multiplicadores/{idProduto}")
    public List<OpcaoParaSelect> listarMultiplicadores(@PathVariable(name = "idProduto") UUID idProduto) {
        return new ProdutoControlador(this.sessaoJwt).listarMultiplicadores(idProduto);
    }

    // This route is a GET but requires read+alter, since it assembles a ready output line from a
    // scanned barcode. Without the cost-centre segment, null is passed.
    @RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
    @GetMapping("/saida-por-codigo-barras/{codigoBarras}/{idDeposito}")
    public SaidaProdutoVO montarSaidaPorCodigoBarras(@PathVariable(name = "codigoBarras") String codigoBarras, @PathVariable(name = "idDeposito") UUID idDeposito) {
        return new MovimentoSaidaControlador(this.sessaoJwt).montarSaidaPeloCodigoBarrasProduto(codigoBarras, idDeposito, null);
    }

    // This is the barcode lookup limited to a cost centre. The barcode text travels as a path
    // segment, so it must not contain a slash.
    @RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
    @GetMapping("/saida-por-codigo-barras/{codigoBarras}/{idDeposito}/{idCentroCusto}")
    public SaidaProdutoVO montarSaidaPorCodigoBarras(@PathVariable(name = "codigoBarras") String codigoBarras, @PathVariable(name = "idDeposito") UUID idDeposito, @PathVariable(name = "idCentroCusto") UUID idCentroCusto) {
        return new MovimentoSaidaControlador(this.sessaoJwt).montarSaidaPeloCodigoBarrasProduto(codigoBarras, idDeposito, idCentroCusto);
    }

    // Gives the numeric quantity a multiplier stands for. The client multiplies an entered amount
    // by this value.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/quantidade-multiplicador/{idMultiplicadorProduto}")
    public BigDecimal quantidadeMultiplicador(@PathVariable(name = "idMultiplicadorProduto") UUID idMultiplicadorProduto) {
        return new ProdutoControlador(this.sessaoJwt).retornarQuantidadeMultiplicador(idMultiplicadorProduto);
    }

    // The available quantity is resolved per deposit, product, expiry date and batch, with no cost
    // centre (null). The validade and lote strings are passed through unparsed, and their format
    // is decided by the entry controller.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/quantidade-produto/{idDeposito}/{idProduto}/{validade}/{lote}")
    public BigDecimal quantidadeProduto(@PathVariable(name = "idDeposito") UUID idDeposito, @PathVariable(name = "idProduto") UUID idProduto
            , @PathVariable(name = "validade") String validade, @PathVariable(name = "lote") String lote) {
        return new MovimentoEntradaControlador(this.sessaoJwt).quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidadeELote(idDeposito, null, idProduto, validade, lote);
    }

    // This is the cost-centre form of the availability query. Path order is deposit, cost centre,
    // product, expiry, batch, and swapping segments silently sends the wrong UUIDs.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/quantidade-produto/{idDeposito}/{idCentroCusto}/{idProduto}/{validade}/{lote}")
    public BigDecimal quantidadeProduto(@PathVariable(name = "idDeposito") UUID idDeposito, @PathVariable(name = "idCentroCusto") UUID idCentroCusto, @PathVariable(name = "idProduto") UUID idProduto
            , @PathVariable(name = "validade") String validade, @PathVariable(name = "lote") String lote) {
        return new MovimentoEntradaControlador(this.sessaoJwt).quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidadeELote(idDeposito, idCentroCusto, idProduto, validade, lote);
    }

    // Full product data is served under this resource, so the output screen needs only this
    // controller's read permission to load it.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/produto/{idProduto}")
    public ProdutoFormulario buscarProduto(@PathVariable("idProduto") UUID idProduto) {
        return new ProdutoControlador(this.sessaoJwt).buscar(idProduto);
    }

    // Answers whether any product in this output is currently under inventory.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/verifica-inventario/{idMovimentoSaida}")
    public boolean verificarMovimentoSaidaTemProdutoSendoInventariado(@PathVariable("idMovimentoSaida") UUID idMovimentoSaida) {
        return new MovimentoSaidaControlador(this.sessaoJwt).verificarMovimentoSaidaTemProdutoSendoInventariado(idMovimentoSaida);
    }
    
    // There are three overloads for expiry dates. This one passes null for both cost centre and
    // batch, the four-segment one passes both, and the three-segment one passes only the batch.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-validades-produto/{idDeposito}/{idProduto}")
    public List<OpcaoParaSelect> listarValidadesProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idProduto") UUID idProduto) {
        return new MovimentoEntradaControlador(this.sessaoJwt).validadesProdutoSelecionadoSaida(idDeposito, null, idProduto, null);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-validades-produto/{idDeposito}/{idCentroCusto}/{idProduto}/{lote}")
    public List<OpcaoParaSelect> listarValidadesProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idCentroCusto") UUID idCentroCusto, @PathVariable("idProduto") UUID idProduto, @PathVariable("lote") String lote) {
        return new MovimentoEntradaControlador(this.sessaoJwt).validadesProdutoSelecionadoSaida(idDeposito, idCentroCusto, idProduto, lote);
    }

    // The three-segment route is read as deposit, product, batch. It does not clash with
    // /listar-lotes-produto, whose third segment is an expiry date, because the prefixes differ.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-validades-produto/{idDeposito}/{idProduto}/{lote}")
    public List<OpcaoParaSelect> listarValidadesProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idProduto") UUID idProduto, @PathVariable("lote") String lote) {
        return new MovimentoEntradaControlador(this.sessaoJwt).validadesProdutoSelecionadoSaida(idDeposito, null, idProduto, lote);
    }

    // Lists the batches available for a chosen expiry date, within a cost centre. This mirrors the
    // expiry lookup, so the client can narrow by either field first.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-lotes-produto/{idDeposito}/{idCentroCusto}/{idProduto}/{validade}")
    public List<OpcaoParaSelect> listarLoteProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idCentroCusto") UUID idCentroCusto, @PathVariable("idProduto") UUID idProduto, @PathVariable("validade") String validade) {
        return new MovimentoEntradaControlador(this.sessaoJwt).loteProdutoSelecionado(idDeposito, idCentroCusto, idProduto, validade);
    }

    // This is the batch lookup without a cost centre, so null is passed for it.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-lotes-produto/{idDeposito}/{idProduto}/{validade}")
    public List<OpcaoParaSelect> listarLoteProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idProduto") UUID idProduto, @PathVariable("validade") String validade) {
        return new MovimentoEntradaControlador(this.sessaoJwt).loteProdutoSelecionado(idDeposito, null, idProduto, validade);
    }

    // Returns the weighted average stock cost of the product in the deposit. The entry controller
    // computes it, with no cost-centre filter.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/custo-medio-produto/{idDeposito}/{idProduto}")
    public BigDecimal custoMedioProduto(@PathVariable("idDeposito") UUID idDeposito, @PathVariable("idProduto") UUID idProduto) {
        return new MovimentoEntradaControlador(this.sessaoJwt).custoMedioPonderadoEstoque(idDeposito, idProduto);
    }

    // The report endpoint returns void because the controller writes the PDF straight into the
    // HttpServletResponse. Headers and body are therefore set there, not serialized from a return
    // value. All four path segments are required, and the name and client strings must not contain
    // a slash.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/saida-pdf/{id}/{nome}/{imprimirDescricaoProd}/{cliente}")
    public void gerarJasperPDF(@PathVariable("id") UUID idMovimentoSaida, @PathVariable("nome") String nome,
            @PathVariable("imprimirDescricaoProd") Boolean imprimirDescricaoProd,
            @PathVariable("cliente") String cliente, HttpServletResponse response) {
        new MovimentoSaidaControlador(this.sessaoJwt).gerarJasperPDF(idMovimentoSaida, nome, imprimirDescricaoProd, cliente, response);
    }

    // Resolves the product's multiplier marked as the default for outputs (PADRAO_SAIDA). Because
    // of this, the form can preselect a unit.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/id-multiplicador-padrao/{idProduto}")
    public UUID idMultiplicadorPadrao(@PathVariable("idProduto") UUID idProduto) {
        return new ProdutoControlador(this.sessaoJwt).idMultiplicadoreProdutoPorProdutoEUnidadeEntradaSaidaPadrao(idProduto, UnidadeEntradaSaidaPadrao.PADRAO_SAIDA);
    }

    // Checks whether the current user holds full rights on the movement-type resource. The client
    // can then decide whether to offer creating a new type from this screen.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/usuario-pode-novo-tipo-movimentacao")
    public boolean podeCadastrarTipoMovimentacao(HttpServletRequest request){
        return new PermissaoControlador(this.sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoTipoMovimentacaoRest", request, LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
    }

    // This is the same check for the cost-centre resource, so that option can be shown or hidden
    // from this screen.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/usuario-pode-novo-centro-custo")
    public boolean podeCadastrarCentroCusto(HttpServletRequest request){
        return new PermissaoControlador(this.sessaoJwt).verificarPermissaoUsuario("AlmoxarifadoCentroCustoRest", request, LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR);
    }

    // Requires only LOGADO, which is lower than LOGADO_PODE_LER used by most routes here. This
    // product listing does not take a deposit and calls a different controller method than the
    // POST variants above.
    @RequerPermissao(permissao = LOGADO)
    @GetMapping("/listar-produtos-paginado")
    public Pagina<OpcaoParaSelect> listarProdutos(BuscaComboFormulario form) {
        return new MovimentoEntradaControlador(this.sessaoJwt).listarProdutosPaginado(form);
    }
    
    // ComumControlador is built without the session, so this yes/no option list does not depend on
    // the user.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-sim-nao")
    public List<OpcaoParaSelect> listarSimNao() {
        return new ComumControlador().listarSimNao();
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoOrdenado(@PathVariable(name = "ordenacao") String ordenacao, BuscaComboFormulario form, HttpServletRequest req) {
        return new CentroCustoControlador(this.sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, false, form, req);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-ordenado-paginado/{ordenacao}/{principais}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoPrincipaisOrdenado(@PathVariable(name = "ordenacao") String ordenacao, @PathVariable(name = "principais") Boolean principais, BuscaComboFormulario form, HttpServletRequest req) {
        return new CentroCustoControlador(this.sessaoJwt).opcoesComboCentroCustoOrdenadoPaginado(ordenacao, principais, form, req);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-vinculados-por-centro-principal-ordenado-paginado/{ordenacao}/{id}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoVinculadosPorCentroCustoPrincipalOrdenado(@PathVariable(name = "ordenacao") String ordenacao, @PathVariable(name = "id") UUID idCentroCustoPrincipal, BuscaComboFormulario form, HttpServletRequest req) {
        return new CentroCustoControlador(this.sessaoJwt).opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalOrdenadoPaginado(ordenacao, idCentroCustoPrincipal, form, req);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/listar-centros-custo-vinculados-ordenado-paginado/{ordenacao}")
    public Pagina<OpcaoParaSelectCentroCusto> listarCentrosCustoVinculadosOrdenado(@PathVariable(name = "ordenacao") String ordenacao, BuscaComboFormulario form, HttpServletRequest req) {
        return new CentroCustoControlador(this.sessaoJwt).opcoesComboCentroCustoVinculadoOuVinculadoPorCentroCustoPrincipalOrdenadoPaginado(ordenacao, null, form, req);
    }

    @RequerPermissao(permissao = LOGADO)
    @GetMapping("/listar-produtos-ordenado-paginado/{ordenacao}")
    public Pagina<OpcaoParaSelect> listarProdutosOrdenado(@PathVariable(name = "ordenacao") String ordenacao, BuscaComboFormulario form) {
        return new MovimentoEntradaControlador(this.sessaoJwt).listarProdutosOrdenadoPaginado(ordenacao, form);
    }

    // Reports whether a patient-record integration is configured. The client can call this before
    // /paciente-prontuario to know whether that lookup applies.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/existe-integracao-prontuario")
    public Boolean buscarPacienteProntuario() {
        return new ConfiguracaoIntegracaoProntuarioControlador(this.sessaoJwt).existeConfiguracaoIntegracaoProntuario();
    }

    // Fetches patient data from the record integration by CPF, which is passed as a plain path
    // string with no validation at this layer.
    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/paciente-prontuario/{cpf}")
    public PacienteProntuarioFormulario buscarPacienteProntuario(@PathVariable(name = "cpf") String cpf) {
        return new IntegracaoProntuarioControlador(this.sessaoJwt).buscarPacienteDoProntuario(cpf);
    }

    // This check takes the full output form in a POST body and requires the same level as insert.
    // It returns an ObservacaoVO built by the controller from the form's products and end
    // consumer, not an EsMensagens result.
    @RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR_INSERIR_EXCLUIR)
    @PostMapping("/saidas-por-consumidor")
    public ObservacaoVO verificarSaidasPorConsumidor(@RequestBody MovimentoSaidaFormulario form, HttpServletRequest req) {
        return new MovimentoSaidaControlador(this.sessaoJwt).verifcarSaidaProdutoPorConsumidorFinal(form, req);
    }
    
    // Sets the delivered flag of an output from a path Boolean, without a request body. Only the
    // flag changes here, so it needs only read+alter.
    @RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
    @PutMapping("/alterar-entregue/{id}/{entregue}")
    public EsMensagens alterarEntregue(@PathVariable("id") UUID idMovimentoSaida, @PathVariable("entregue") Boolean entregue) {
        return new MovimentoSaidaControlador(this.sessaoJwt).alterarEntregue(idMovimentoSaida, entregue);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/abrir-anexo/{idAnexo}")
    public MovimentoSaidaAnexoVO abrirAnexo(@PathVariable("idAnexo") UUID idMovimentoSaidaAnexo) {
        return new MovimentoSaidaControlador(this.sessaoJwt).abrirAnexo(idMovimentoSaidaAnexo);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER)
    @GetMapping("/{id}/anexos")
    public List<MovimentoSaidaAnexoVO> listarAnexos(@PathVariable("id") UUID idMovimentoSaida) {
        return new MovimentoSaidaControlador(this.sessaoJwt).listarAnexos(idMovimentoSaida);
    }

    // The attachment arrives as a JSON body and is tied to the output given in the path.
    @RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
    @PostMapping("/{id}/anexos")
    public EsMensagens incluirAnexo(@PathVariable("id") UUID idMovimentoSaida, @RequestBody MovimentoSaidaAnexoVO anexo) {
        return new MovimentoSaidaControlador(this.sessaoJwt).incluirAnexo(idMovimentoSaida, anexo);
    }

    @RequerPermissao(permissao = LOGADO_PODE_LER_ALTERAR)
    @DeleteMapping("/anexos/{idAnexo}")
    public EsMensagens excluirAnexo(@PathVariable("idAnexo") UUID idMovimentoSaidaAnexo) {
        return new MovimentoSaidaControlador(this.sessaoJwt).excluirAnexo(idMovimentoSaidaAnexo);
    }

    // Returns the configured attachment size limit, so the client can check a file before sending
    // it to /{id}/anexos. It requires only LOGADO.
    @RequerPermissao(permissao = LOGADO)
    @GetMapping("/tamanho-anexo")
    public Integer tamanhoAnexo() {
        return new ConfiguracaoControlador(this.sessaoJwt).buscarTamanhoAnexo();
    }
}
