/*
 * Runs the warehouse withdrawal-request workflow: paged listings, loading one request, creating,
 * editing, deleting, confirming, reverting, dispensing, cloning and archiving requests, plus PDF
 * reports. It also builds picking orders from request lines, turns them into outgoing stock
 * movements, and allocates those movements against stock entries. Each public method reads the
 * client id from the session token and opens its own Conexao in a try-with-resources. It checks
 * ownership and access, collects errors in an EsMensagens, and only begins a transaction once the
 * checks pass. The picking flow runs cadastrarOrdemSepracao, then
 * gravarMovimentoSaidaModelPelaSolicitacaoProdutoModel, then gravarListaSaidaEntrada, then
 * abrirSeparacaoDaSolicitacao, all inside one transaction. atualizarOrdemSepracao,
 * excluirOrdemSepracao and finalizarOrdemSepracao later rework that picking order or close it.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao.retirada;

import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao.OrdemSeparacaoControlador;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.OrdemSeparacaoDAO;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.OrdemSeparacaoModel;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.OrigemOrdemSeparacao;
import br.com.seltebex.almoxarifado.model.movimento.ordemseparacao.SituacaoOrdemSeparacao;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.OrigemSolicitacao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SituacaoSolicitacaoRetirada;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoRetiradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoRetiradaModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

/**
 * Its only state is the session token and a constant. Every method builds its own DAOs and other
 * controllers on a fresh connection, so one instance carries no data from one call to the next.
 */
public class SolicitacaoRetiradaControlador {

    /**
     * Source of the client id for the warehouse system, the user id for non-admin listings, and
     * the session passed to every Conexao and helper controller that this class creates.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;
    /**
     * Constraint name that tratarErro compares, lowercased, against the end of a failed
     * constraint's name. A match turns the failure into the "same number already exists" message
     * instead of the raw exception text.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_solicitacaoretirada_01";

    public SolicitacaoRetiradaControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Fills the listing form with one page of requests. A null form is replaced by a default one.
     * Administrators get no user or role restriction: the user id is null and the role list is
     * empty. Other users pass their user id and role ids so the DAO can narrow the page. The
     * form's archived-only flag is passed through unchanged.
     */
    public SolicitacaoRetiradaFormularioListagem carregarTelaListagem(
            SolicitacaoRetiradaFormularioListagem formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new SolicitacaoRetiradaFormularioListagem();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        // The admin flag decides whether the user and role filters below stay empty or are filled
        // from the session and the request.
        boolean admin =
                new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        // Role ids are fetched only for non-admins. For admins the empty list stays, alongside the
        // null user id.
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }

        // The connection stays open until the page is converted, because the converter runs its
        // own cost-center lookups on it.
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            Pagina<SolicitacaoRetiradaModel> paginaSolicitacoes =
                    new SolicitacaoRetiradaDAO(conexao)
                            .listarSolicitacaoRetiradaPaginadoPorIdClienteEPaginaERegistroPorPagina(
                                    idCliente,
                                    formulario.getNumeroPaginaAtual(),
                                    formulario.getRegistrosPorPagina(),
                                    formulario.montarFiltro(),
                                    idUsuario,
                                    idsPapeis,
                                    formulario.getListarApenasArquivadas());
            // The form receives view objects rather than models, so the screen gets the resolved
            // linked cost center for each row.
            formulario.setPaginaSolicitacoes(
                    converterPaginaSolicitacaoRetiradaModelParaSolicitacaoRetiradaListagemVo(
                            paginaSolicitacoes, conexao));
        }
        return formulario;
    }

    /**
     * Maps each model on the page to a listing view object. For every row that has a linked cost
     * center it runs one extra lookup on the same connection, so a page of 20 such rows costs 20
     * extra queries. Rows without one pass null.
     */
    private Pagina<SolicitacaoRetiradaListagemVO>
            converterPaginaSolicitacaoRetiradaModelParaSolicitacaoRetiradaListagemVo(
                    Pagina<SolicitacaoRetiradaModel> paginaSolicitacoes, Conexao conexao) {

        List<SolicitacaoRetiradaListagemVO> solicitacoesVo =
                paginaSolicitacoes.getRegistros().stream().map(solicitacao -> {
                    return new SolicitacaoRetiradaListagemVO(solicitacao,
                            solicitacao.getIdCentroCustoVinculado() != null
                                    ? new CentroCustoDAO(conexao)
                                            .buscarCentroDeCustoPorIdCentroCusto(
                                                    solicitacao.getIdCentroCustoVinculado())
                                    : null);
                }).collect(Collectors.toList());
        // Keeps the DAO's total count instead of the size of the converted list, so pagination
        // still reflects every matching row and not just this page.
        return new Pagina<>(solicitacoesVo, paginaSolicitacoes.getQuantidadeTotal());
    }

    /**
     * Loads one request for the edit screen. The lines are read twice: one list becomes plain
     * product views, and the other becomes picking views with available quantity and linked cost
     * center. A missing request, or one owned by another client, returns a form that carries only
     * the error message.
     */
    public SolicitacaoRetiradaFormulario buscar(UUID idSolicitacaoRetirada) {
        SolicitacaoRetiradaFormulario formulario = new SolicitacaoRetiradaFormulario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        SolicitacaoRetiradaModel solicitacao;
        List<SolicitacaoProdutoModel> produtos;
        EsMensagens esMensagens = new EsMensagens();
        boolean bloqueado = false;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);
            // A request from another client is reported as not found, the same as a missing one,
            // so a foreign id reveals nothing.
            if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            // Plain line list. It is converted after the connection closes and holds no picking
            // data.
            produtos = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdSolicitacaoRetirada(idSolicitacaoRetirada);

            // A second, separate fetch of the same lines. These objects feed the picking view and
            // are not shared with the plain list above.
            List<SolicitacaoProdutoModel> produtosSeparados = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdSolicitacaoRetirada(idSolicitacaoRetirada);
            // True when any line is already in a picking order. It is passed to the request view
            // so the screen can lock editing.
            bloqueado = solicitacaoDao.contemProdutosEmOrdemDeSeparacao(idSolicitacaoRetirada);

            OrdemSeparacaoControlador ordemSeparacao =
                    new OrdemSeparacaoControlador(sessaoJwt);
            List<SolicitacaoProdutoVO> produtosSeparadosVo = new ArrayList<>();

            // Stays true only while every line is either outside an order or in an order of origin
            // SEPARCAO. For example, with three lines where the second sits in an order of another
            // origin, the flag turns false and the form gets no picking lines, picking id or
            // picking situation.
            boolean separacao = true;
            UUID idSeparacao = null;
            SituacaoOrdemSeparacao situacao = null;
            for (SolicitacaoProdutoModel produtoSeparado : produtosSeparados) {
                if (produtoSeparado.getOrdemSeparacao() != null
                        && !produtoSeparado.getOrdemSeparacao().getOrigem()
                                .equals(OrigemOrdemSeparacao.SEPARCAO)) {
                    separacao = false;
                    continue;
                }

                // The first line found in an order supplies the picking id and situation. Later
                // lines never overwrite them.
                if (idSeparacao == null && produtoSeparado.getOrdemSeparacao() != null) {
                    idSeparacao = produtoSeparado.getOrdemSeparacao().getIdOrdemSeparacao();
                    situacao = produtoSeparado.getOrdemSeparacao().getSituacao();
                }

                // Stock available for this line's depot, the request's main cost center, product,
                // validity and lot, computed on the current connection.
                BigDecimal disponivel =
                        ordemSeparacao.quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(
                                produtoSeparado.getDeposito().getIdDeposito(),
                                solicitacao.getCentroCusto().getIdCentroCusto(),
                                produtoSeparado.getProduto().getIdProduto(),
                                produtoSeparado.getValidade(), produtoSeparado.getLote(), conexao);

                // The linked cost center is looked up only when the line carries its parent
                // request and that request has a linked center. Otherwise the view gets null.
                SolicitacaoProdutoVO produtoSeparadoVo =
                        new SolicitacaoProdutoVO(produtoSeparado,
                                produtoSeparado.getSolicitacaoRetirada() != null
                                        ? produtoSeparado.getSolicitacaoRetirada()
                                                .getIdCentroCustoVinculado() != null
                                                        ? new CentroCustoDAO(conexao)
                                                                .buscarCentroDeCustoPorIdCentroCusto(
                                                                        produtoSeparado
                                                                                .getSolicitacaoRetirada()
                                                                                .getIdCentroCustoVinculado())
                                                        : null
                                        : null);
                // Adds the quantity this line already has attended back into the figure shown.
                // With 10 units free and 4 already attended by this line, the screen shows 14
                // available.
                if (produtoSeparado.getQuantidadeAtendida() != null) {
                    disponivel = disponivel.add(produtoSeparado.getQuantidadeAtendida());
                }
                produtoSeparadoVo.setQuantidadeDisponivel(disponivel);
                produtosSeparadosVo.add(produtoSeparadoVo);
            }
            // Picking data goes into the form only when no line belongs to an order of another
            // origin. Otherwise those fields stay unset.
            if (separacao) {
                formulario.setProdutosSeparados(produtosSeparadosVo);
                formulario.setIdSeparacao(idSeparacao);
                formulario.setSituacao(situacao);
            }
        }

        // Runs after the connection has closed. Both solicitacao and produtos were set inside it,
        // because the not-found path returned earlier.
        List<SolicitacaoProdutoVO> produtosVo = produtos.stream()
                .map(produto -> new SolicitacaoProdutoVO(produto)).collect(Collectors.toList());
        SolicitacaoRetiradaVO solicitacaoRetiradaVO =
                new SolicitacaoRetiradaVO(solicitacao, bloqueado);
        // The creator and last updater ids are turned into display names through ContaControlador.
        // Each call uses a new instance.
        solicitacaoRetiradaVO.setUsuarioCriador(
                new ContaControlador().nomeUsuario(solicitacao.getIdUsuarioCriador()));
        solicitacaoRetiradaVO.setUsuarioAtualizador(
                new ContaControlador().nomeUsuario(solicitacao.getIdUsuarioAtualizador()));
        formulario.setSolicitacao(solicitacaoRetiradaVO);
        formulario.setProdutos(produtosVo);
        return formulario;
    }

    /**
     * Checks a request header before it is saved and collects every problem rather than stopping
     * at the first. The requester must exist and belong to the client that owns the shared person
     * table, which this method looks up separately from the warehouse client id.
     */
    public EsMensagens validarSolicitacaoRetirada(SolicitacaoRetiradaVO solicitacao,
            Conexao conexao, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();

        // A missing requester id adds the mandatory-field error and skips the lookup entirely.
        if (solicitacao.getIdPessoaSolicitante() == null) {
            esMensagens.adicionarNovoErro("Solicitante é obrigatório.");
        } else {
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt,
                    TabelasCompartilhadas.PESSOA);
            PessoaModel pessoa = new PessoaDAO(conexao)
                    .buscarPessoaPorIdPessoa(solicitacao.getIdPessoaSolicitante());
            if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {
                esMensagens.adicionarNovoErro("Solicitante não encontrado.");
            }
        }

        // At least one of the main and linked cost centers is required. Each one that is present
        // is checked on its own, so both can add errors in a single call.
        if (solicitacao.getIdCentroCusto() == null
                && solicitacao.getIdCentroCustoVinculado() == null) {
            esMensagens.adicionarNovoErro("Centro de custo é obrigatório.");
        } else {
            UUID idClienteCentro = new ComumControlador().idClienteTabelas(sessaoJwt,
                    TabelasCompartilhadas.CENTRO_CUSTO);

            // Each center must exist under the client that owns the shared cost-center table.
            // Access through CentroCustoControlador is checked only after it has been found.
            CentroCustoModel centro = null;
            if (solicitacao.getIdCentroCusto() != null) {
                centro = new CentroCustoDAO(conexao)
                        .buscarCentroDeCustoPorIdCentroCusto(solicitacao.getIdCentroCusto());
                if (centro == null || !centro.getIdCliente().equals(idClienteCentro)) {
                    esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
                } else if (!new CentroCustoControlador(sessaoJwt)
                        .possuoAcessoAoCentroDeCusto(solicitacao.getIdCentroCusto(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                }
            }
            // The linked center goes through the same existence and access checks, with its own
            // messages. The local variable is simply reused.
            if (solicitacao.getIdCentroCustoVinculado() != null) {
                centro = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(
                        solicitacao.getIdCentroCustoVinculado());
                if (centro == null || !centro.getIdCliente().equals(idClienteCentro)) {
                    esMensagens.adicionarNovoErro("Centro de custo vinculado não encontrado.");
                } else if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(
                        solicitacao.getIdCentroCustoVinculado(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao centro de custo vinculado.");
                }
            }
        }
        return esMensagens;
    }

    /**
     * Line checks used by cadastrar and atualizar. An empty list adds an error, and the loop then
     * has nothing to check. Each line is tested for a product, a non-zero quantity, a depot the
     * user can reach, and a lot of at most 250 characters. Every failure is added, so one bad line
     * can yield several messages.
     */
    private EsMensagens validarSolicitacaoProduto(List<SolicitacaoProdutoVO> produtos,
            Conexao conexao, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        if (produtos.size() == 0) {
            esMensagens.adicionarNovoErro("É necessário selecionar ao menos um produto.");
        }

        ProdutoDAO produtoDao = new ProdutoDAO(conexao);
        DepositoDAO depositoDao = new DepositoDAO(conexao);
        for (SolicitacaoProdutoVO produto : produtos) {
            if (produto.getIdProduto() == null) {
                esMensagens.adicionarNovoErro("Produto é obrigatório.");
            } else {
                // The owning client of the shared product table is resolved again for each line
                // and compared with the product's client id.
                UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
                        TabelasCompartilhadas.PRODUTO);
                ProdutoModel prod =
                        produtoDao.buscarProdutoPorIdProduto(produto.getIdProduto());
                if (prod == null || !prod.getIdCliente().equals(idClienteProduto)) {
                    esMensagens.adicionarNovoErro("Produto não encontrado.");
                }
            }

            // Null and numeric zero both count as missing. Zero is compared through doubleValue,
            // so 0.00 is rejected just like 0.
            if (produto.getQuantidadeSolicitada() == null
                    || produto.getQuantidadeSolicitada().doubleValue() == 0) {
                esMensagens.adicionarNovoErro("Quantidade solicitada é obrigatório.");
            }

            // A depot must exist under the shared-depot client, and the user must have access to
            // it through DepositoControlador.
            if (produto.getIdDeposito() == null) {
                esMensagens.adicionarNovoErro("Depósito é obrigatório.");
            } else {
                UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt,
                        TabelasCompartilhadas.DEPOSITO);
                DepositoModel deposito =
                        depositoDao.buscarDepositoPorIdDeposito(produto.getIdDeposito());
                if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                    esMensagens.adicionarNovoErro("Depósito não encontrado.");
                } else if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(
                        produto.getIdDeposito(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
            }

            // The lot is optional. Blank lots skip the check, and only lots longer than 250
            // characters are refused.
            if (produto.getLote() != null && !produto.getLote().isBlank()
                    && produto.getLote().length() > 250) {
                esMensagens.adicionarNovoErro("Lote excede o tamanho máximo (250).");
            }
        }
        return esMensagens;
    }

    /**
     * Creates a request and its lines. The model is filled from the form and the cost centers are
     * normalized before anything is validated. After validation passes, the next number is taken,
     * and header and lines are saved in one transaction. On success the form is replaced by the
     * saved data; on failure it keeps the user's input plus the messages.
     */
    public SolicitacaoRetiradaFormulario cadastrar(SolicitacaoRetiradaFormulario formulario,
            HttpServletRequest request) {
        if (formulario == null) {
            formulario = new SolicitacaoRetiradaFormulario();
        }
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        SolicitacaoRetiradaModel solicitacao = new SolicitacaoRetiradaModel();
        // A blank model is passed in and filled from the form. Client, archive flag and picking
        // situation are then forced below, whatever the form sent.
        solicitacao = formulario.getSolicitacao()
                .popularSolicitacaoRetiradaModelAtravesDoFormulario(solicitacao);
        solicitacao.setIdCliente(idCliente);
        // New requests always start unarchived and with picking NAO_ABERTA.
        solicitacao.setArquivada(SimNao.N);
        solicitacao.setSituacaoOrdemSeparacao(SituacaoOrdemSeparacao.NAO_ABERTA);
        UUID idCentroCustoPrincipal = formulario.getSolicitacao().getIdCentroCusto();
        UUID idCentroCustoVinculado =
                formulario.getSolicitacao().getIdCentroCustoVinculado();
        // With only the main center given, the linked center is cleared explicitly.
        if (idCentroCustoPrincipal != null && idCentroCustoVinculado == null) {
            solicitacao.setIdCentroCustoVinculado(null);
        }
        // With only a linked center given, that center becomes the main one and the linked field
        // is cleared. For example, main null and linked X is stored as main X with no linked
        // center.
        if (idCentroCustoPrincipal == null && idCentroCustoVinculado != null) {
            CentroCustoModel centroCustoVinculado = new CentroCustoModel();
            centroCustoVinculado.setIdCentroCusto(idCentroCustoVinculado);
            solicitacao.setCentroCusto(centroCustoVinculado);
            solicitacao.setIdCentroCustoVinculado(null);
        }
        // Line models are built from the form before the connection opens, and they are saved
        // later in the same order.
        List<SolicitacaoProdutoModel> produtos =
                formulario.montarListaSolicitacaoProdutoModelAtravesDoFormulario();
        List<SolicitacaoProdutoVO> produtosVo = new ArrayList<>();

        // Both validators run before returning, so header and line errors reach the user together.
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(
                    validarSolicitacaoRetirada(formulario.getSolicitacao(), conexao, request));
            esMensagens.adicionar(
                    validarSolicitacaoProduto(formulario.getProdutos(), conexao, request));
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            // The transaction starts before the last number is read, so the read and the insert
            // belong to the same unit of work.
            conexao.beginTransaction();

            // The new number is the client's last number plus one, so a last number of 41 gives
            // 42. A clash on that number is reported by tratarErro as a duplicate.
            Integer numero = solicitacaoDao.retornaUltimoNumeroPorIdCliente(idCliente);
            solicitacao.setNumero(numero + 1);
            try {
                solicitacao = solicitacaoDao.gravar(solicitacao);

                // Line sequence is assigned 1, 2, 3 and so on, in the order the form sent the
                // lines.
                int sequencia = 1;
                for (SolicitacaoProdutoModel produto : produtos) {
                    produto.setSolicitacaoRetirada(solicitacao);
                    produto.setSequencia(sequencia);
                    produto = solicitacaoDao.gravarSolicitacaoProduto(produto);
                    produtosVo.add(new SolicitacaoProdutoVO(produto));
                    sequencia++;
                }
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        // Only on success is the form reloaded with the saved header and lines, which now carry
        // their ids.
        if (!esMensagens.contemErro()) {
            formulario.setSolicitacao(new SolicitacaoRetiradaVO(solicitacao));
            formulario.setProdutos(produtosVo);
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Turns a save failure into a message. When the exception's cause is a
     * ConstraintViolationException whose name ends with the unique-number constraint, the user is
     * told the number already exists. Any other cause, a null cause, a blank name or a failed cast
     * all fall back to a generic message with the exception text.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        try {
            // When the cause is some other exception type, this cast throws. The outer catch then
            // produces the generic message.
            ConstraintViolationException constraintViolationException =
                    (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {

                    // The name is lowercased before the suffix test, so any letter case reported
                    // by the database still matches.
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens
                                .adicionarNovoErro("Já existe uma solicitação com o mesmo número.");
                    } else {
                        esMensagens
                                .adicionarNovoErro("Erro ao gravar a solicitação " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar a solicitação " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar a solicitação " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar a solicitação " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Edits an existing request. The form is validated first, then the stored request is checked,
     * in order: owned by this client, not created automatically, not already confirmed, no line in
     * picking. Afterwards the lines are reconciled against the stored ones by id, and the header,
     * kept lines and removals are written in one transaction.
     */
    public SolicitacaoRetiradaFormulario atualizar(UUID idSolicitacaoRetirada,
            SolicitacaoRetiradaFormulario formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new SolicitacaoRetiradaFormulario();
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();
        SolicitacaoRetiradaModel solicitacao;
        List<SolicitacaoProdutoVO> produtosVo = new ArrayList<>();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(
                    validarSolicitacaoRetirada(formulario.getSolicitacao(), conexao, request));
            esMensagens.adicionar(
                    validarSolicitacaoProduto(formulario.getProdutos(), conexao, request));
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

            // The else-if chain stops at the first rule that fails, so at most one of these four
            // messages appears.
            if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
            } else if (solicitacao.getOrigem().equals(OrigemSolicitacao.AUTOMATICA)) {
                esMensagens.adicionarNovoErro(
                        "Solicitação de retirada gerada pelo sistema, alteração não permitida.");
            } else if (solicitacao.getSituacao().equals(SituacaoSolicitacaoRetirada.EFETIVADA)) {
                esMensagens.adicionarNovoErro(
                        "Solicitação de retirada efetivada, alteração não permitida.");
            } else {
                boolean bloqueado = solicitacaoDao
                        .contemProdutosEmOrdemDeSeparacao(idSolicitacaoRetirada);
                if (bloqueado) {
                    esMensagens.adicionarNovoErro(
                            "Solicitação de retirada contém itens em separação, alteração não permitida.");
                }
            }

            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            // Form values are applied onto the loaded model, so stored fields the form does not
            // cover keep their values.
            solicitacao = formulario.getSolicitacao()
                    .popularSolicitacaoRetiradaModelAtravesDoFormulario(solicitacao);
            // Stored lines are compared with the form lines by id. Stored lines missing from the
            // form are removed, matches are updated, and form lines without a match become new
            // lines.
            List<SolicitacaoProdutoModel> produtos = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdSolicitacaoRetirada(idSolicitacaoRetirada);
            List<SolicitacaoProdutoModel> listaProdutosExcluir =
                    montarListaProdutosExclusao(produtos, formulario.getProdutos());
            List<SolicitacaoProdutoModel> listaProdutosGravar =
                    montarListaProdutosGravar(produtos, formulario.getProdutos());

            // The reconciliation lists are computed before the transaction. Only the writes run
            // inside it.
            conexao.beginTransaction();
            try {
                solicitacao = solicitacaoDao.gravar(solicitacao);
                // Every kept or new line is renumbered from 1 in form order, so gaps left by
                // removed lines disappear.
                int index = 1;
                for (SolicitacaoProdutoModel produto : listaProdutosGravar) {
                    produto.setSolicitacaoRetirada(solicitacao);
                    produto.setSequencia(index);
                    produto = solicitacaoDao.gravarSolicitacaoProduto(produto);
                    produtosVo.add(new SolicitacaoProdutoVO(produto));
                    index++;
                }
                // Removals run after the saves. The request then only counts as updated if both
                // steps succeed before the commit.
                for (SolicitacaoProdutoModel produto : listaProdutosExcluir) {
                    solicitacaoDao.excluirSolicitacaoProduto(produto);
                }
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        if (!esMensagens.contemErro()) {
            formulario.setSolicitacao(new SolicitacaoRetiradaVO(solicitacao));
            formulario.setProdutos(produtosVo);
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * For each form line, reuses the stored model with the same id or starts a new model, then
     * copies the form values onto it. A form line whose id matches no stored line, including one
     * with a null id, becomes a new model.
     */
    private List<SolicitacaoProdutoModel> montarListaProdutosGravar(
            List<SolicitacaoProdutoModel> produtos, List<SolicitacaoProdutoVO> produtosVo) {
        List<SolicitacaoProdutoModel> listaGravar = new ArrayList<>();
        for (SolicitacaoProdutoVO produtoVo : produtosVo) {
            // A linear search over the stored lines for each form line, so 20 form lines against
            // 20 stored lines make 400 comparisons.
            SolicitacaoProdutoModel produto =
                    (SolicitacaoProdutoModel) produtos.stream().filter(prod -> prod
                            .getIdSolicitacaoProduto().equals(produtoVo.getId())).findAny()
                            .orElse(null);
            if (produto == null) {
                produto = new SolicitacaoProdutoModel();
            }
            produto = produtoVo.montarSolicitacaoProdutoModelAtravesDoFormulario(produto);
            listaGravar.add(produto);
        }
        return listaGravar;
    }

    /**
     * Returns the stored lines whose id appears in no form line. With stored ids A, B, C and form
     * ids A, C, only B is returned for deletion.
     */
    private List<SolicitacaoProdutoModel> montarListaProdutosExclusao(
            List<SolicitacaoProdutoModel> produtos, List<SolicitacaoProdutoVO> produtosVo) {
        List<SolicitacaoProdutoModel> listaExcluir = new ArrayList<>();
        for (SolicitacaoProdutoModel produto : produtos) {
            SolicitacaoProdutoVO produtoVo = (SolicitacaoProdutoVO) produtosVo.stream().filter(
                    prod -> produto.getIdSolicitacaoProduto().equals(prod.getId())).findAny()
                    .orElse(null);
            if (produtoVo == null) {
                listaExcluir.add(produto);
            }
        }
        return listaExcluir;
    }

    /**
     * Deletes a request and all its lines. The request must belong to the client, not be
     * automatic, be in a cost center the user can reach, and have no line in picking. Every line's
     * depot must also be reachable. Lines are then removed before the header inside one
     * transaction.
     */
    public EsMensagens excluir(UUID idSolicitacaoRetirada, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            SolicitacaoRetiradaModel solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

            // An else-if chain: only the first failing rule is reported.
            if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Solicitação não encontrada.");
            } else if (solicitacao.getOrigem().equals(OrigemSolicitacao.AUTOMATICA)) {
                esMensagens.adicionarNovoErro(
                        "Solicitação de retirada gerada pelo sistema, exclusão não permitida.");
            } else if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(
                    solicitacao.getCentroCusto().getIdCentroCusto(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
            } else {
                boolean bloqueado = solicitacaoDao
                        .contemProdutosEmOrdemDeSeparacao(idSolicitacaoRetirada);
                if (bloqueado) {
                    esMensagens.adicionarNovoErro(
                            "Solicitação de retirada contém itens em separação, exclusão não permitida.");
                }
            }


            if (esMensagens.contemErro()) {
                return esMensagens;
            }
            List<SolicitacaoProdutoModel> produtos = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdSolicitacaoRetirada(idSolicitacaoRetirada);

            // The loop stops at the first depot the user cannot reach, so at most one depot
            // message is added.
            for (int index = 0; index < produtos.size()
                    && !esMensagens.contemErro(); index++) {
                if (produtos.get(index).getDeposito() != null
                        && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(
                                produtos.get(index).getDeposito().getIdDeposito(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }


            // Lines go first because each of them points to the header that is deleted afterwards.
            conexao.beginTransaction();
            try {
                for (SolicitacaoProdutoModel produto : produtos) {
                    solicitacaoDao.excluirSolicitacaoProduto(produto);
                }
                solicitacaoDao.excluir(solicitacao);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                // Unlike the other writes, the raw exception text is shown here instead of being
                // passed through tratarErro.
                esMensagens.adicionarNovoErro("Erro ao excluir a solicitação. " + e.getMessage());
                conexao.rollbackTransaction();
            }
        }
        return esMensagens;
    }

    /**
     * Lists the client's request lines for one depot and cost center, each with the stock
     * currently available for its product, validity and lot. Unlike buscar, nothing already
     * attended is added back to that figure.
     */
    public List<SolicitacaoProdutoVO> listarProdutosPorIdDepositoEIdCentroCusto(UUID idDeposito,
            UUID idCentroCusto) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<SolicitacaoProdutoModel> lista = new ArrayList<>();
        List<SolicitacaoProdutoVO> retorno = new ArrayList<>();
        OrdemSeparacaoControlador ordemSeparacao = new OrdemSeparacaoControlador(sessaoJwt);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            lista = new SolicitacaoRetiradaDAO(conexao)
                    .listarProdutosPorIdClienteEIdDepositoEIdCentroCusto(idCliente, idDeposito,
                            idCentroCusto);
            for (SolicitacaoProdutoModel item : lista) {
                SolicitacaoProdutoVO itemVo = new SolicitacaoProdutoVO(item);
                // One availability query per line, on the same connection, through
                // OrdemSeparacaoControlador.
                BigDecimal disponivel =
                        ordemSeparacao.quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(
                                idDeposito, idCentroCusto, item.getProduto().getIdProduto(),
                                item.getValidade(), item.getLote(), conexao);
                itemVo.setQuantidadeDisponivel(disponivel);
                retorno.add(itemVo);
            }
        }
        return retorno;
    }

    /**
     * Marks a request as confirmed with the current timestamp. It checks ownership, access to the
     * main cost center and a non-automatic origin, in that order, then access to every line's
     * depot. Only the header is rewritten; the lines are left untouched.
     */
    public EsMensagens efetivarSolicitacao(UUID idSolicitacaoRetirada,
            HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            SolicitacaoRetiradaModel solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

            if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
            } else if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(
                    solicitacao.getCentroCusto().getIdCentroCusto(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
            } else if (solicitacao.getOrigem().equals(OrigemSolicitacao.AUTOMATICA)) {
                esMensagens.adicionarNovoErro(
                        "Solicitação de retirada gerada pelo sistema, alteração não permitida.");
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }
            List<SolicitacaoProdutoModel> produtos = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdSolicitacaoRetirada(idSolicitacaoRetirada);

            for (int index = 0; index < produtos.size()
                    && !esMensagens.contemErro(); index++) {
                if (produtos.get(index).getDeposito() != null
                        && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(
                                produtos.get(index).getDeposito().getIdDeposito(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            // The new state is set on the loaded model before the transaction. The transaction
            // only wraps the save.
            solicitacao.setSituacao(SituacaoSolicitacaoRetirada.EFETIVADA);
            solicitacao.setDataEfetivado(TrataData.getAgoraTimestamp());
            conexao.beginTransaction();
            try {
                solicitacao = solicitacaoDao.gravar(solicitacao);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        return esMensagens;
    }

    /**
     * Returns a request to pending and clears its confirmation timestamp. It applies the same
     * ownership, origin and cost-center checks as excluir, refuses when any line is in picking,
     * and requires depot access on each line.
     */
    public EsMensagens voltarPendenteSolicitacao(UUID idSolicitacaoRetirada,
            HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            SolicitacaoRetiradaModel solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

            if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
            } else if (solicitacao.getOrigem().equals(OrigemSolicitacao.AUTOMATICA)) {
                esMensagens.adicionarNovoErro(
                        "Solicitação de retirada gerada pelo sistema, alteração não permitida.");
            } else if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(
                    solicitacao.getCentroCusto().getIdCentroCusto(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
            } else {
                boolean bloqueado = solicitacaoDao
                        .contemProdutosEmOrdemDeSeparacao(idSolicitacaoRetirada);
                if (bloqueado) {
                    esMensagens.adicionarNovoErro(
                            "Solicitação de retirada contém itens em separação, Cancelar não permitida.");
                }
            }


            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            List<SolicitacaoProdutoModel> produtos = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdSolicitacaoRetirada(idSolicitacaoRetirada);

            for (int index = 0; index < produtos.size()
                    && !esMensagens.contemErro(); index++) {
                if (produtos.get(index).getDeposito() != null
                        && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(
                                produtos.get(index).getDeposito().getIdDeposito(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            // Clearing dataEfetivado keeps a pending request from carrying the timestamp of an
            // earlier confirmation.
            solicitacao.setSituacao(SituacaoSolicitacaoRetirada.PENDENTE);
            solicitacao.setDataEfetivado(null);

            conexao.beginTransaction();
            try {
                solicitacao = solicitacaoDao.gravar(solicitacao);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        return esMensagens;
    }

    /**
     * Writes the single-request PDF to the response. The client's crest is loaded, or an empty
     * BrasaoModel is used when none is stored. Lines are read whenever the request exists, but the
     * report is produced only when it belongs to this client; otherwise nothing is written to the
     * response.
     */
    public void gerarJasperPDF(UUID idSolicitacaoRetirada, HttpServletResponse response) {
        List<SolicitacaoProdutoModel> produtos = new ArrayList<>();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        BrasaoModel brasaoModel = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }

            SolicitacaoRetiradaModel solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);
            if (solicitacao != null) {
                produtos = solicitacaoDao
                        .buscarSolicitacaoProdutoProIdSolicitacaoRetirada(idSolicitacaoRetirada);
            }

            if (solicitacao != null && solicitacao.getIdCliente().equals(idCliente)) {
                // One report row is built for the request and its lines, with the linked cost
                // center resolved when one is set.
                SolicitacaoRetiradaRelatorioVO solicitacaoVo =
                        new SolicitacaoRetiradaRelatorioVO(solicitacao, produtos,
                                solicitacao.getIdCentroCustoVinculado() != null
                                        ? new CentroCustoDAO(conexao)
                                                .buscarCentroDeCustoPorIdCentroCusto(
                                                        solicitacao.getIdCentroCustoVinculado())
                                        : null);

                List<SolicitacaoRetiradaRelatorioVO> solicitacoes = new ArrayList<>();
                solicitacoes.add(solicitacaoVo);

                // The request number is the only report parameter. Everything else reaches the
                // report through the view object.
                HashMap<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("NUMERO_SOLICITACAO", solicitacao.getNumero());

                new RelatorioControlador().exportJasper(parameters,
                        "/relatorio/solicitacao/retirada", "SolicitacaoRetirada.jasper",
                        solicitacoes, response, brasaoModel, TipoRelatorio.PDF);
            }
        }
    }

    /**
     * Status options for the screen's select list, taken straight from the enum.
     */
    public List<OpcaoParaSelect> retornarOpcaoSituacoes() {
        return SituacaoSolicitacaoRetirada.getOpcoes();
    }

    /**
     * Marks one automatically created request line as dispensed. A missing line, or one owned by
     * another client, returns an empty message set, with neither error nor success. Manual lines,
     * lines already dispensed and lines already in a picking order are refused; these three checks
     * add up independently.
     */
    public EsMensagens dispensarSolicitacaoProduto(UUID idSolicitacaoProduto) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            SolicitacaoProdutoModel produto = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdSolicitacaoProduto(idSolicitacaoProduto);

            // The silent return happens before any other check, so the caller cannot tell a wrong
            // id apart from an unchanged line.
            if (produto == null
                    || !produto.getSolicitacaoRetirada().getIdCliente().equals(idCliente)) {
                return esMensagens;
            } else if (produto.getOrigem().equals(OrigemSolicitacao.MANUAL)) {
                esMensagens.adicionarNovoErro(
                        "Solicitação de retirada manual não pode ser dispensada, alteração não permitida.");
            }
            if (produto.getDispensado().equals(SimNao.S)) {
                esMensagens.adicionarNovoErro(
                        "Solicitação de retirada já foi dispensada, alteração não permitida.");
            }
            if (produto.getOrdemSeparacao() != null) {
                esMensagens.adicionarNovoErro(
                        "Solicitação de retirada já está em uma ordem de separação, alteração não permitida.");
            }

            if (!esMensagens.contemErro()) {
                // Only the line is saved. Its request header is not rewritten.
                produto.setDispensado(SimNao.S);
                conexao.beginTransaction();
                try {
                    produto = solicitacaoDao.gravarSolicitacaoProduto(produto);
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoAtualizacao();
                } catch (Exception e) {
                    conexao.rollbackTransaction();
                    esMensagens.adicionar(tratarErro(e));
                }
            }
        }
        return esMensagens;
    }

    /**
     * Writes the picking-guide PDF for one request. It works like gerarJasperPDF but also reads
     * the client's configuration. With blind checking enabled there, every line's attended
     * quantity is cleared before the report is built, so the guide prints no quantities for the
     * picker to copy.
     */
    public void gerarJasperGuiaPDF(UUID idSolicitacaoRetirada, HttpServletResponse response) {
        List<SolicitacaoProdutoModel> produtos = new ArrayList<>();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoModel configuracao = null;
        BrasaoModel brasaoModel = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            SolicitacaoRetiradaModel solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);
            if (solicitacao != null) {
                produtos = solicitacaoDao
                        .buscarSolicitacaoProdutoProIdSolicitacaoRetirada(idSolicitacaoRetirada);
            }

            if (solicitacao != null && solicitacao.getIdCliente().equals(idCliente)) {

                // The attended quantities are cleared only on the in-memory lines used by the
                // report. Nothing is saved, so the stored quantities stay intact.
                if (SimNao.S.equals(configuracao.getConferenciaCega())) {
                    for (SolicitacaoProdutoModel produto : produtos) {
                        produto.setQuantidadeAtendida(null);
                    }
                }

                SolicitacaoRetiradaRelatorioVO solicitacaoVo =
                        new SolicitacaoRetiradaRelatorioVO(solicitacao, produtos,
                                solicitacao.getIdCentroCustoVinculado() != null
                                        ? new CentroCustoDAO(conexao)
                                                .buscarCentroDeCustoPorIdCentroCusto(
                                                        solicitacao.getIdCentroCustoVinculado())
                                        : null);

                List<SolicitacaoRetiradaRelatorioVO> solicitacoes = new ArrayList<>();
                solicitacoes.add(solicitacaoVo);

                HashMap<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("NUMERO_SOLICITACAO", solicitacao.getNumero());

                new RelatorioControlador().exportJasper(parameters,
                        "/relatorio/solicitacao/retirada",
                        "GuiaSolicitacaoRetirada.jasper", solicitacoes, response, brasaoModel,
                        TipoRelatorio.PDF);
            }
        }
    }


    /**
     * Creates a new pending request from an existing one. The source must belong to the client.
     * Cost-center access and inactive main or linked centers are all checked before returning, so
     * several errors can come back together. The copy gets today's date at midnight and the next
     * number, and the copied lines lose their attended quantity, picking order and dispensed mark.
     */
    public EsMensagens clonarSolicitacao(UUID idSolicitacaoRetirada, HttpServletRequest request) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            SolicitacaoRetiradaModel solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

            if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
                return esMensagens;
            }
            // An access failure does not return at once. The inactive-center checks below still
            // run, and all messages return together.
            if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(
                    solicitacao.getCentroCusto().getIdCentroCusto(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
            }

            if (solicitacao.getCentroCusto().getIdCentroCusto() != null) {
                CentroCustoDAO centroDao = new CentroCustoDAO(conexao);
                CentroCustoModel centro =
                        centroDao.buscarCentroDeCustoPorIdCentroCusto(
                                solicitacao.getCentroCusto().getIdCentroCusto());
                if (centro.getAtivo().equals(SimNao.N)) {
                    esMensagens.adicionarNovoErro("Centro de custo inativado.");
                }
            }
            if (solicitacao.getIdCentroCustoVinculado() != null) {
                CentroCustoDAO centroDao = new CentroCustoDAO(conexao);
                CentroCustoModel centro =
                        centroDao.buscarCentroDeCustoPorIdCentroCusto(
                                solicitacao.getIdCentroCustoVinculado());
                if (centro.getAtivo().equals(SimNao.N)) {
                    esMensagens.adicionarNovoErro("Centro de custo vinculado inativado.");
                }
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            List<SolicitacaoProdutoModel> produtos = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdSolicitacaoRetirada(idSolicitacaoRetirada);

            SolicitacaoRetiradaModel solicitacaoCopia = solicitacao.clonar();
            Date data = new Date();
            // The time part is set to midnight, so the copy's date holds only the day it was
            // cloned.
            data = TrataData.ajustaHoraParaZeroHoras(data);
            solicitacaoCopia.setData(new Timestamp(data.getTime()));
            solicitacaoCopia.setSituacao(SituacaoSolicitacaoRetirada.PENDENTE);
            // Resets the copy's picking situation, confirmation timestamp and archive flag,
            // whatever the source request had.
            solicitacaoCopia.setSituacaoOrdemSeparacao(SituacaoOrdemSeparacao.NAO_ABERTA);
            solicitacaoCopia.setDataEfetivado(null);
            solicitacaoCopia.setArquivada(SimNao.N);

            List<SolicitacaoProdutoModel> produtosCopiados = new ArrayList<>();
            for (SolicitacaoProdutoModel produto : produtos) {
                // Each copied line starts over: no attended quantity, no picking order, and not
                // dispensed. Its sequence is not reassigned here.
                SolicitacaoProdutoModel produtoCopiado = produto.clonar();
                produtoCopiado.setQuantidadeAtendida(null);
                produtoCopiado.setOrdemSeparacao(null);
                produtoCopiado.setDispensado(SimNao.N);
                produtosCopiados.add(produtoCopiado);
            }

            conexao.beginTransaction();

            // The number is read inside the transaction, as in cadastrar: last number plus one.
            Integer numero = solicitacaoDao.retornaUltimoNumeroPorIdCliente(idCliente);
            solicitacaoCopia.setNumero(numero + 1);

            try {
                solicitacaoCopia = solicitacaoDao.gravar(solicitacaoCopia);
                for (SolicitacaoProdutoModel produto : produtosCopiados) {
                    produto.setSolicitacaoRetirada(solicitacaoCopia);
                    produto = solicitacaoDao.gravarSolicitacaoProduto(produto);
                }

                if (esMensagens.contemErro()) {
                    conexao.rollbackTransaction();
                } else {
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoInsercao();
                }
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        return esMensagens;
    }

    /**
     * Line checks for picking-order screens. Each form line is reloaded by id and checked for an
     * ongoing inventory, a blocked product, dispensing, and access to its cost center and depot.
     * When novo is set, lines already in an order are also refused. The requested release quantity
     * is compared with the availability carried on the form line.
     */
    private EsMensagens validarSolicitacaoProduto(List<SolicitacaoProdutoVO> produtos,
            Conexao conexao, UUID idCliente, HttpServletRequest request, boolean novo) {
        EsMensagens esMensagens = new EsMensagens();
        if (produtos.size() == 0) {
            esMensagens.adicionarNovoErro("É necessário selecionar ao menos um produto.");
        }

        SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
        ProdutoDAO produtoDao = new ProdutoDAO(conexao);
        for (SolicitacaoProdutoVO produto : produtos) {
            SolicitacaoProdutoModel prod = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdSolicitacaoProduto(produto.getId());
            // A line not found is reported, and the rest of that line's checks are skipped. The
            // quantity check below still runs.
            if (prod == null) {
                esMensagens.adicionarNovoErro("Produto solicitado não encontrado.");
            } else {
                // Verificando se o Produto está sendo Inventariado.
                boolean inventario = produtoDao.verificarProdutoSendoInventariado(idCliente,
                        prod.getDeposito().getIdDeposito(), prod.getProduto().getIdProduto());

                // The inventory check uses the stored line's depot and product, not the values in
                // the form.
                if (inventario) {
                    esMensagens.adicionarNovoErro("Produto " + prod.getProduto().getNome()
                            + " está sendo inventariado no depósito "
                            + prod.getDeposito().getNome() + ".");
                }
                if (prod.getProduto().getBloqueado().equals(SimNao.S)) {
                    esMensagens.adicionarNovoErro("Produto '" + prod.getProduto().getNome()
                            + "' está bloqueado no cadastro de produto.");
                }
                if (prod.getDispensado().equals(SimNao.S)) {
                    esMensagens.adicionarNovoErro("Produto '" + prod.getProduto().getNome()
                            + "' foi já foi dispensado.");
                }
                if (!new CentroCustoControlador(
                        sessaoJwt).possuoAcessoAoCentroDeCusto(prod.getSolicitacaoRetirada()
                                .getCentroCusto().getIdCentroCusto(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                }
                if (prod.getDeposito() != null && !new DepositoControlador(sessaoJwt)
                        .possuoAcessoAoDeposito(prod.getDeposito().getIdDeposito(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
                // Create calls pass true and update calls pass false, so editing an order accepts
                // lines that already belong to it.
                if (novo && prod.getOrdemSeparacao() != null) {
                    esMensagens.adicionarNovoErro("Produto já está em separação.");
                }
            }
            // Both figures come from the form. Releasing 5 when 4 is available fails; releasing
            // exactly 4 passes.
            if (produto.getQuantidadeAtendida() != null
                    && produto.getQuantidadeAtendida()
                            .doubleValue() > produto.getQuantidadeDisponivel().doubleValue()) {
                esMensagens.adicionarNovoErro(
                        "Quantidade liberada deve ser menor ou igual a quantidade disponível.");
            }
        }
        return esMensagens;
    }

    /**
     * Creates a picking order from the selected request lines. After validation, one transaction
     * numbers and saves the order, links every line to it with its attended quantity, and creates
     * the outgoing movements and entry allocations. The request is then marked as having an open
     * picking. Errors returned by the helpers roll everything back even when no exception is
     * thrown.
     */
    public SolicitacaoRetiradaFormulario cadastrarOrdemSepracao(
            SolicitacaoRetiradaFormulario formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new SolicitacaoRetiradaFormulario();
        }
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        // The order is built before validation with the current time, origin SEPARCAO, state
        // ABERTA, this client and unarchived.
        OrdemSeparacaoModel ordem = new OrdemSeparacaoModel();
        ordem.setData(TrataData.getAgoraTimestamp());
        ordem.setOrigem(OrigemOrdemSeparacao.SEPARCAO);
        ordem.setSituacao(SituacaoOrdemSeparacao.ABERTA);
        ordem.setIdCliente(idCliente);
        ordem.setArquivada(SimNao.N);
        List<SolicitacaoProdutoModel> produtos =
                formulario.montarListaSolicitacaoProdutoModelParaSeparacaoAtravesDoFormulario();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(validarSolicitacaoProduto(formulario.getProdutosSeparados(),
                    conexao, idCliente, request, true));

            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            List<SolicitacaoProdutoModel> produtosGravados = new ArrayList<>();
            conexao.beginTransaction();

            // The order number is the client's last order number plus one, read inside the
            // transaction.
            Integer numero = ordemDao.retornaUltimoNumeroPorIdClienteEOrigem(idCliente);
            ordem.setNumero(numero + 1);
            try {
                ordem = ordemDao.gravar(ordem);

                for (SolicitacaoProdutoModel produto : produtos) {
                    // A line with no release quantity is treated as 0, so later multiplications
                    // and allocations work with a number instead of null.
                    if (produto.getQuantidadeAtendida() == null) {
                        produto.setQuantidadeAtendida(new BigDecimal(0));
                    }
                    // The line is reloaded from the database. From the form, only its attended
                    // quantity and the order link are applied.
                    SolicitacaoProdutoModel prod =
                            solicitacaoDao.buscarSolicitacaoProdutoProIdSolicitacaoProduto(
                                    produto.getIdSolicitacaoProduto());
                    prod.setQuantidadeAtendida(produto.getQuantidadeAtendida());
                    prod.setOrdemSeparacao(ordem);
                    prod = solicitacaoDao.gravarSolicitacaoProduto(prod);
                    produtosGravados.add(prod);
                }

                // Allocation shortfalls come back as error messages. The check below then rolls
                // back the order, the line links and the movements together.
                esMensagens.adicionar(gravarMovimentoSaidaModelPelaSolicitacaoProdutoModel(
                        produtosGravados, ordem, conexao));

                // The request id comes from the form. The helper refuses when any saved line
                // belongs to a different request.
                esMensagens.adicionar(abrirSeparacaoDaSolicitacao(formulario.getSolicitacao().getId(), idCliente,
                        produtosGravados, solicitacaoDao));

                // The result of every step is decided here. A single error anywhere undoes every
                // write since beginTransaction.
                if (esMensagens.contemErro()) {
                    conexao.rollbackTransaction();
                } else {
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoInsercao();
                }

            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Turns picking lines into outgoing movements. Consecutive lines share a header until the
     * depot or the main cost center changes, so the list order decides the grouping: depots 1, 2,
     * 1 give three headers. Each line becomes an exit line valued at average cost and is then
     * allocated against stock entries.
     */
    private EsMensagens gravarMovimentoSaidaModelPelaSolicitacaoProdutoModel(
            List<SolicitacaoProdutoModel> solicitacoesProdutos, OrdemSeparacaoModel ordem,
            Conexao conexao) {
        EsMensagens esMensagens = new EsMensagens();
        MovimentoSaidaModel saida = null;
        MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
        MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
        SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);

        Integer sequencia = 1;
        for (SolicitacaoProdutoModel solicitacaoProduto : solicitacoesProdutos) {
            // A new header starts on the first line and whenever depot or cost center differs from
            // the previous line's.
            if (saida == null) {
                saida = new MovimentoSaidaModel();
            } else if (!saida.getDeposito().getIdDeposito()
                    .equals(solicitacaoProduto.getDeposito().getIdDeposito())) {
                saida = new MovimentoSaidaModel();
            }

            else if (!saida.getCentroCusto().getIdCentroCusto()
                    .equals(solicitacaoProduto.getSolicitacaoRetirada().getCentroCusto()
                            .getIdCentroCusto())) {
                saida = new MovimentoSaidaModel();
            }

            // A header with no id has not been saved yet. It is filled, numbered and saved here,
            // and line sequence restarts at 1.
            if (saida.getIdMovimentoSaida() == null) {

                saida.setDeposito(solicitacaoProduto.getDeposito());

                saida.setCentroCusto(solicitacaoProduto.getSolicitacaoRetirada().getCentroCusto());

                // The header date is the order date with the time set to midnight. Without an
                // order date the header has no date.
                if (solicitacaoProduto.getOrdemSeparacao().getData() != null) {
                    Date dt = TrataData.ajustaHoraParaZeroHoras(
                            solicitacaoProduto.getOrdemSeparacao().getData());
                    saida.setData(new Timestamp(dt.getTime()));
                } else {
                    saida.setData(null);
                }

                saida.setOrigem(OrigemSaida.SOLICITACAO);
                saida.setIdCliente(ordem.getIdCliente());
                saida.setOrdemSeparacao(ordem);
                // Exit numbers are counted per client for origin SOLICITACAO only, plus one.
                Integer numero =
                        saidaDao.retornaUltimoNumeroPorIdClienteEOrigem(ordem.getIdCliente(),
                                OrigemSaida.SOLICITACAO);
                saida.setNumero(numero + 1);
                saida.setEfetivado(true);
                saida = saidaDao.gravar(saida);
                sequencia = 1;
            }

            // Set on the header object for every line, after that header was saved above.
            if (solicitacaoProduto.getSolicitacaoRetirada() != null) {
                saida.setIdCentroCustoVinculado(solicitacaoProduto.getSolicitacaoRetirada()
                        .getIdCentroCustoVinculado());
            }

            SaidaProdutoModel produto = new SaidaProdutoModel();

            // The cost window ends at the product's last entry into this depot, or now if it never
            // entered. It starts max(2, tempoHistorico) months earlier: tempoHistorico 6 gives six
            // months, 1 gives two months.
            Timestamp ultimaData = entradaDao.ultimaDataQueEntrouProdutoNoDeposito(
                    solicitacaoProduto.getDeposito().getIdDeposito(), ordem.getIdCliente(),
                    solicitacaoProduto.getProduto().getIdProduto());


            int meses = -2;
            if (solicitacaoProduto.getProduto().getTempoHistorico().intValue() > 2) {
                meses = solicitacaoProduto.getProduto().getTempoHistorico().intValue() * -1;
            }
            if (ultimaData == null) {
                ultimaData = TrataData.getAgoraTimestamp();
            }
            Date dataAjustada = TrataData.adicionarMesesToDate(ultimaData, meses);
            Timestamp inicioData = new Timestamp(dataAjustada.getTime());

            // Average unit cost over that window. The total is unit cost times the attended
            // quantity, so 2.50 × 4 gives 10.00.
            BigDecimal valorUnitario =
                    entradaDao.custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
                            ordem.getIdCliente(), solicitacaoProduto.getDeposito().getIdDeposito(),
                            solicitacaoProduto.getProduto().getIdProduto(),
                            solicitacaoProduto.getProduto().getIdCliente(),
                            new Timestamp(inicioData.getTime()), ultimaData);


            produto.setProduto(solicitacaoProduto.getProduto());
            produto.setQuantidade(solicitacaoProduto.getQuantidadeAtendida());
            // The multiplier is set to the same value as the quantity.
            produto.setQuantidadeMultiplicador(solicitacaoProduto.getQuantidadeAtendida());
            produto.setValorTotal(
                    valorUnitario.multiply(solicitacaoProduto.getQuantidadeAtendida()));
            produto.setValorUnitario(valorUnitario);
            produto.setSolicitacaoProduto(solicitacaoProduto);
            produto.setMovimentoSaida(saida);
            produto.setSequencia(sequencia);
            produto.setValidade(solicitacaoProduto.getValidade());
            produto = saidaDao.gravarSaidaProduto(produto);

            sequencia++;

            // Entries that still have stock for this exit, restricted to the request line's lot.
            List<EntradaProdutoModel> entradas =
                    entradaDao.listarProdutoEntradaDisponivelParaOrdemSeparacaoUsandoASaidaProdutoModel(
                            produto, solicitacaoProduto.getLote());

            esMensagens
                    .adicionar(gravarListaSaidaEntrada(entradas, produto, saidaEntradaDao, conexao));
        }
        return esMensagens;
    }

    /**
     * Covers an exit line's quantity from the given entries, in list order. Each entry offers its
     * quantity minus what other exits already use. Needing 10 with remaining 6 and 8 records 6 and
     * then 4, and stops. When the entries run out first, the shortfall becomes an error naming the
     * product.
     */
    private EsMensagens gravarListaSaidaEntrada(List<EntradaProdutoModel> entradas,
            SaidaProdutoModel produto, SaidaProdutoEntradaDAO saidaEntradaDao, Conexao conexao) {
        EsMensagens esMensagens = new EsMensagens();
        BigDecimal quantidade = produto.getQuantidade();
        // The loop ends once the need reaches zero or the entries run out.
        for (int index = 0; quantidade.doubleValue() > 0 && index < entradas.size(); index++) {
            EntradaProdutoModel entrada = entradas.get(index);
            BigDecimal quantidadeEntrada = entrada.getQuantidade();
            BigDecimal quantidadeSaida =
                    saidaEntradaDao.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(
                            entrada.getIdEntradaProduto());
            // The entry's free stock is its quantity minus what is already recorded against it.
            // For example, 8 received with 3 used leaves 5.
            quantidadeEntrada = quantidadeEntrada.subtract(quantidadeSaida);
            quantidade = quantidade.subtract(quantidadeEntrada);
            SaidaProdutoEntradaModel item;
            // A still-positive need means this entry is used up completely.
            if (quantidade.doubleValue() > 0) {
                item = new SaidaProdutoEntradaModel(produto, entrada, quantidadeEntrada);
            } else {
                // Otherwise the entry's free stock is added back to find the exact remainder. From
                // 4 − 8 = −4 it restores 4, records 4, and sets the need to zero.
                quantidade = quantidade.add(quantidadeEntrada);
                item = new SaidaProdutoEntradaModel(produto, entrada, quantidade);
                quantidade = new BigDecimal(0);
            }
            // The exit line's product is replaced by the entry's product object, which is the one
            // the shortfall message below uses for the lookup.
            produto.setProduto(entrada.getProduto());
            saidaEntradaDao.gravar(item);
        }

        // Leftover need means the free stock of all listed entries was smaller than the quantity
        // requested.
        if (quantidade.doubleValue() > 0) {
            ProdutoModel prod =
                    new ProdutoDAO(conexao).buscarProdutoPorIdProduto(produto.getProduto().getIdProduto());
            esMensagens.adicionarNovoErro("Quantidade disponível menor que quantidade solicitada do produto "
                    + prod.getNome() + ".");
        }
        return esMensagens;
    }

    /**
     * Rewrites an existing picking order. The order must belong to the client, have origin
     * SEPARCAO and not be finalized. In one transaction its allocations are deleted, and each
     * line's attended quantity and existing exit line are updated and re-allocated. The request is
     * then set back to open picking.
     */
    public SolicitacaoRetiradaFormulario atualizarOrdemSepracao(UUID idOrdemSeparacao,
            SolicitacaoRetiradaFormulario formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new SolicitacaoRetiradaFormulario();
        }
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        List<SolicitacaoProdutoModel> produtos =
                formulario.montarListaSolicitacaoProdutoModelParaSeparacaoAtravesDoFormulario();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // novo is false here, so lines already in this order pass validation.
            esMensagens.adicionar(validarSolicitacaoProduto(formulario.getProdutosSeparados(),
                    conexao, idCliente, request, false));

            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            OrdemSeparacaoModel ordem =
                    ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idOrdemSeparacao);

            // Orders of another origin are reported as not found, the same as a missing order.
            if (ordem == null || !ordem.getIdCliente().equals(idCliente)
                    || !ordem.getOrigem().equals(OrigemOrdemSeparacao.SEPARCAO)) {
                esMensagens.adicionarNovoErro("Separação não encontrada.");
            } else if (ordem.getSituacao().equals(SituacaoOrdemSeparacao.FINALIZADA)) {
                esMensagens.adicionarNovoErro("Separação finalizada, alteração não permitida.");
            }

            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
            List<SolicitacaoProdutoModel> produtosGravados = new ArrayList<>();
            conexao.beginTransaction();

            try {
                // The order's old allocations are removed first, so the recalculated free stock of
                // each entry no longer counts this order's previous use.
                saidaEntradaDao.apagarSaidaEntradaPorIdOrdemSeparacao(idOrdemSeparacao);

                for (SolicitacaoProdutoModel produto : produtos) {
                    if (produto.getQuantidadeAtendida() == null) {
                        produto.setQuantidadeAtendida(new BigDecimal(0));
                    }
                    SolicitacaoProdutoModel prod =
                            solicitacaoDao.buscarSolicitacaoProdutoProIdSolicitacaoProduto(
                                    produto.getIdSolicitacaoProduto());
                    prod.setQuantidadeAtendida(produto.getQuantidadeAtendida());
                    prod.setOrdemSeparacao(ordem);
                    prod = solicitacaoDao.gravarSolicitacaoProduto(prod);
                    produtosGravados.add(prod);

                    // This path only updates the exit line already linked to the request line. It
                    // creates no new header or exit line.
                    SaidaProdutoModel saidaProduto = saidaDao
                            .buscarSaidaProdutoPorIdSolicitacaoProduto(
                                    prod.getIdSolicitacaoProduto());
                    saidaProduto.setQuantidade(produto.getQuantidadeAtendida());
                    saidaProduto
                            .setQuantidadeMultiplicador(produto.getQuantidadeAtendida());
                    // The total is recomputed from the stored unit cost. When it comes out zero or
                    // null, for example with a stored unit cost of zero, the cost is computed
                    // again as in creation.
                    saidaProduto.setValorTotal(saidaProduto.getValorUnitario()
                            .multiply(produto.getQuantidadeAtendida()));
                    if (saidaProduto.getValorTotal() == null
                            || saidaProduto.getValorTotal().doubleValue() == 0.0) {
                        Timestamp ultimaData = entradaDao.ultimaDataQueEntrouProdutoNoDeposito(
                                prod.getDeposito().getIdDeposito(), ordem.getIdCliente(),
                                prod.getProduto().getIdProduto());
                        // The same window rule as creation: a minimum of two months back from the
                        // last entry, longer when the product's history time exceeds 2.
                        int meses = -2;
                        if (prod.getProduto().getTempoHistorico().intValue() > 2) {
                            meses = prod.getProduto().getTempoHistorico().intValue() * -1;
                        }
                        if (ultimaData == null) {
                            ultimaData = TrataData.getAgoraTimestamp();
                        }
                        Date dataAjustada =
                                TrataData.adicionarMesesToDate(ultimaData, meses);
                        Timestamp inicioData = new Timestamp(dataAjustada.getTime());

                        BigDecimal valorUnitario =
                                entradaDao.custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
                                        ordem.getIdCliente(), prod.getDeposito().getIdDeposito(),
                                        prod.getProduto().getIdProduto(),
                                        prod.getProduto().getIdCliente(),
                                        new Timestamp(inicioData.getTime()), ultimaData);
                        saidaProduto
                                .setValorTotal(valorUnitario.multiply(produto.getQuantidadeAtendida()));
                        saidaProduto.setValorUnitario(valorUnitario);
                    }
                    saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);

                    // Re-allocates the updated quantity against the entries for the line's lot. A
                    // shortfall here rolls back the whole edit.
                    List<EntradaProdutoModel> entradas =
                            entradaDao.listarProdutoEntradaDisponivelParaOrdemSeparacaoUsandoASaidaProdutoModel(
                                    saidaProduto, prod.getLote());

                    esMensagens.adicionar(gravarListaSaidaEntrada(entradas, saidaProduto,
                            saidaEntradaDao, conexao));
                }

                esMensagens.adicionar(abrirSeparacaoDaSolicitacao(formulario.getSolicitacao().getId(), idCliente,
                        produtosGravados, solicitacaoDao));

                if (esMensagens.contemErro()) {
                    conexao.rollbackTransaction();
                } else {
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoAtualizacao();
                }
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Deletes a picking order. The order must be this client's, have origin SEPARCAO and not be
     * finalized. The user must also reach every line's depot and cost center. In one transaction,
     * allocations, line links, exit lines, exit headers and the order are removed, and the request
     * is saved with picking reset to NAO_ABERTA.
     */
    public EsMensagens excluirOrdemSepracao(UUID idOrdemSeparacao, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            OrdemSeparacaoModel ordem =
                    ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idOrdemSeparacao);

            // Ownership or origin failures and a missing order share one message. A finalized
            // order gets its own.
            if (ordem != null && ordem.getIdCliente().equals(idCliente)
                    && ordem.getOrigem().equals(OrigemOrdemSeparacao.SEPARCAO)) {
                if (ordem.getSituacao().equals(SituacaoOrdemSeparacao.FINALIZADA)) {
                    esMensagens
                            .adicionarNovoErro("Separação finalizada, exclusão não permitida.");
                }
            } else {
                esMensagens.adicionarNovoErro("Separação não encontrada.");
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            List<SolicitacaoProdutoModel> produtos = solicitacaoDao
                    .buscarSolicitacaoProdutoProIdOrdemSeparacao(idOrdemSeparacao);

            SolicitacaoRetiradaModel solicitacaoRetirada = null;

            // The request to reset is taken from the first line only, and the change is saved at
            // the end of the transaction.
            if (produtos != null && produtos.size() > 0) {
                solicitacaoRetirada = produtos.get(0).getSolicitacaoRetirada();
                solicitacaoRetirada.setSituacaoOrdemSeparacao(SituacaoOrdemSeparacao.NAO_ABERTA);
            }

            for (int index = 0; index < produtos.size()
                    && !esMensagens.contemErro(); index++) {
                if (produtos.get(index).getDeposito() != null
                        && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(
                                produtos.get(index).getDeposito().getIdDeposito(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
                if (!new CentroCustoControlador(sessaoJwt)
                        .possuoAcessoAoCentroDeCusto(produtos
                                .get(index).getSolicitacaoRetirada().getCentroCusto()
                                .getIdCentroCusto(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                }
            }
            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            conexao.beginTransaction();
            try {
                // Deletes run from the most dependent rows upward: allocations, then exit lines,
                // then headers, then the order, because each points to the next.
                new SaidaProdutoEntradaDAO(conexao)
                        .apagarSaidaEntradaPorIdOrdemSeparacao(idOrdemSeparacao);

                for (SolicitacaoProdutoModel produto : produtos) {
                    // Each line is unlinked and its attended quantity cleared, so it can be picked
                    // again by a later order.
                    produto.setOrdemSeparacao(null);
                    produto.setQuantidadeAtendida(null);
                    solicitacaoDao.gravarSolicitacaoProduto(produto);
                    SaidaProdutoModel saidaProduto =
                            saidaDao.buscarSaidaProdutoPorIdSolicitacaoProduto(
                                    produto.getIdSolicitacaoProduto());
                    saidaDao.excluirSaidaProduto(saidaProduto);
                }
                saidaDao.excluirMovimentoSaidaPorIdOrdemSeparacao(ordem.getIdOrdemSeparacao());
                ordemDao.excluir(ordem);
                solicitacaoDao.gravar(solicitacaoRetirada);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                esMensagens.adicionarNovoErro("Erro ao excluir a Separação. " + e.getMessage());
                conexao.rollbackTransaction();
            }
        }
        return esMensagens;
    }

    /**
     * Finalizes a picking order. The order must belong to the client and not already be finalized,
     * and the user must reach every line's depot and cost center. When the configuration enables
     * order differences, those are generated first, inside the same transaction. The order and its
     * request then get the FINALIZADA state.
     */
    public EsMensagens finalizarOrdemSepracao(UUID idOrdemSeparacao, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idSolicitacaoRetirada = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {

            ConfiguracaoModel configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);

            OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            OrdemSeparacaoModel ordem =
                    ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idOrdemSeparacao);

            // Unlike update and delete, the order's origin is not tested here.
            if (ordem != null && ordem.getIdCliente().equals(idCliente)) {
                if (ordem.getSituacao().equals(SituacaoOrdemSeparacao.FINALIZADA)) {
                    esMensagens.adicionarNovoErro("Separação já está finalizada.");
                }
            } else {
                esMensagens.adicionarNovoErro("Separação não encontrada.");
            }
            if (esMensagens.contemErro()) {
                return esMensagens;
            }
            List<SolicitacaoProdutoModel> produtos = new SolicitacaoRetiradaDAO(conexao)
                    .buscarSolicitacaoProdutoProIdOrdemSeparacao(idOrdemSeparacao);

            for (int index = 0; index < produtos.size()
                    && !esMensagens.contemErro(); index++) {
                // Updated on each pass, so on success it holds the request of the last line
                // checked.
                idSolicitacaoRetirada =
                        produtos.get(index).getSolicitacaoRetirada().getIdSolicitacaoRetirada();
                if (produtos.get(index).getDeposito() != null
                        && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(
                                produtos.get(index).getDeposito().getIdDeposito(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
                if (!new CentroCustoControlador(sessaoJwt)
                        .possuoAcessoAoCentroDeCusto(produtos
                                .get(index).getSolicitacaoRetirada().getCentroCusto()
                                .getIdCentroCusto(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                }
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            ordem.setSituacao(SituacaoOrdemSeparacao.FINALIZADA);
            ordem.setDataFinalizada(TrataData.getAgoraTimestamp());

            conexao.beginTransaction();
            try {

                if (SimNao.S.equals(configuracao.getDiferencaOrdemRetirada())) {
                    // The current connection is passed in, so the generated differences commit or
                    // roll back together with the finalization.
                    new OrdemSeparacaoControlador(sessaoJwt).gerarDiferencaDosItens(idOrdemSeparacao, conexao);
                }

                ordemDao.gravar(ordem);

                // Without lines there is no request id, and only the order is saved.
                if (idSolicitacaoRetirada != null) {
                    SolicitacaoRetiradaModel solicitacaoRetiradaModel =
                            solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(
                                    idSolicitacaoRetirada);
                    solicitacaoRetiradaModel
                            .setSituacaoOrdemSeparacao(SituacaoOrdemSeparacao.FINALIZADA);
                    solicitacaoDao.gravar(solicitacaoRetiradaModel);
                }


                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                esMensagens.adicionarNovoErro(
                        "Erro ao atualizar a ordem de separação. " + e.getMessage());
                conexao.rollbackTransaction();
            }
        }
        return esMensagens;
    }

    /**
     * Same flow as carregarTelaListagem, but it calls the DAO query for archived requests, while
     * still passing the form's archived-only flag.
     */
    public SolicitacaoRetiradaFormularioListagem carregarTelaListagemComSolicitacoesArquivadas(
            SolicitacaoRetiradaFormularioListagem formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new SolicitacaoRetiradaFormularioListagem();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        boolean admin =
                new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            Pagina<SolicitacaoRetiradaModel> paginaSolicitacoes =
                    new SolicitacaoRetiradaDAO(conexao)
                            .listarSolicitacaoRetiradaPaginadoPorIdClienteEPaginaERegistroPorPaginaEApenasArquivadas(
                                    idCliente,
                                    formulario.getNumeroPaginaAtual(),
                                    formulario.getRegistrosPorPagina(),
                                    formulario.montarFiltro(),
                                    idUsuario,
                                    idsPapeis,
                                    formulario.getListarApenasArquivadas());
            formulario.setPaginaSolicitacoes(
                    converterPaginaSolicitacaoRetiradaModelParaSolicitacaoRetiradaListagemVo(
                            paginaSolicitacoes, conexao));
        }
        return formulario;
    }

    /**
     * Same flow again, but the last argument is the all-situations flag instead of the archived
     * flag.
     */
    public SolicitacaoRetiradaFormularioListagem carregarTelaListagemComTodasSolicitacoes( 
            SolicitacaoRetiradaFormularioListagem formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new SolicitacaoRetiradaFormularioListagem();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        boolean admin =
                new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            Pagina<SolicitacaoRetiradaModel> paginaSolicitacoes =
                    new SolicitacaoRetiradaDAO(conexao)
                            .listarSolicitacaoRetiradaPaginadoPorIdClienteEPaginaERegistroPorPaginaETodasSolicitacoes(
                                    idCliente,
                                    formulario.getNumeroPaginaAtual(),
                                    formulario.getRegistrosPorPagina(),
                                    formulario.montarFiltro(),
                                    idUsuario,
                                    idsPapeis,
                                    formulario.getListarTodasSituacoes());
            formulario.setPaginaSolicitacoes(
                    converterPaginaSolicitacaoRetiradaModelParaSolicitacaoRetiradaListagemVo(
                            paginaSolicitacoes, conexao));
        }
        return formulario;
    }

    /**
     * Writes the listing report PDF using the form's filters: cost center, date range, situation,
     * archived and all-situations. The rows and crest are read inside the connection. The header
     * parameters are built after it closes, and the report is written to the response.
     */
    public void gerarJasperPDF(String nomeUsuario, SolicitacaoRetiradaFormularioListagem formulario, HttpServletResponse response) {
        if (formulario == null) {
            formulario = new SolicitacaoRetiradaFormularioListagem();
        }

        ComumControlador comum = new ComumControlador();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idCentroCusto = null;
        UUID idClienteCentroCusto =
                 comum.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
        // A blank or missing cost center means no filter. A non-blank value must be a valid UUID
        // string, or UUID.fromString throws.
        if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
        }
        List<SolicitacaoRetiradaListagemVO> solicitacoesVo = new ArrayList<>(); 
        BrasaoModel brasaoModel = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            List<SolicitacaoRetiradaModel> entradas =
                    new SolicitacaoRetiradaDAO(conexao)
                            .listarAsSolicitacoesParaImpressaoTelaSolicitacaoRetirada(
                                    idCliente,
                                    idCentroCusto,
                                    idClienteCentroCusto,
                                    formulario.dataInicioComoTimestamp(),
                                    formulario.dataFimComoTimestamp(),
                                    formulario.getSituacao(),
                                    formulario.getListarApenasArquivadas(),
                                    formulario.getListarTodasSituacoes());

                             // Rows are turned into listing views, with one extra lookup for each
                             // row that has a linked cost center.
                             solicitacoesVo = entradas.stream()
                                    .map(solicitacao -> {
                                     return new SolicitacaoRetiradaListagemVO(solicitacao,
                                     solicitacao.getIdCentroCustoVinculado() != null
                                     ? new CentroCustoDAO(conexao)
                                    .buscarCentroDeCustoPorIdCentroCusto(solicitacao.getIdCentroCustoVinculado()) : null);
                            })
                            .collect(Collectors.toList());


            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }



        }
            HashMap<String, Object> parameters = new HashMap<String, Object>();



            // Prints "Sim" only when the flag's text is exactly "S". Null or any other value
            // prints "Não".
            if (formulario.getListarApenasArquivadas() != null &&
                 !"N".equals(formulario.getListarApenasArquivadas().toString()) && "S".equals(formulario.getListarApenasArquivadas().toString())) {
                parameters.put("ARQUIVADA", "Sim");
            } else {
                parameters.put("ARQUIVADA", "Não");
            }

            // The same rule for the all-situations flag.
            if (formulario.getListarTodasSituacoes() != null &&
                  !"N".equals(formulario.getListarTodasSituacoes().toString()) && "S".equals(formulario.getListarTodasSituacoes().toString())) {
                parameters.put("TODAS_SITUACOES", "Sim");
            } else {
                parameters.put("TODAS_SITUACOES", "Não");
            }


            // Dates are printed as two-digit day, two-digit month and four-digit year, separated
            // by slashes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            if (formulario.getDataInicio() != null) {
                parameters.put("INICIO", dateFormat.format(formulario.dataInicioComoTimestamp()));
            } else {
                parameters.put("INICIO", "Não informado");
            }

            if (formulario.getDataFim() != null) {
                parameters.put("FIM", dateFormat.format(formulario.dataFimComoTimestamp()));
            } else {
                parameters.put("FIM", "Não informado");
            }

            // A null user name is printed as "Não informado".
            if (nomeUsuario != null && nomeUsuario != null) {
                parameters.put("NOME_USUARIO",nomeUsuario);
            } else {
                parameters.put("NOME_USUARIO", "Não informado");
            }

        new RelatorioControlador().exportJasper(parameters,
                 "/relatorio/solicitacao/retirada",
                "Solicitacao_Retirada_ListagemTela.jasper", solicitacoesVo, response, brasaoModel, 
                TipoRelatorio.PDF);
     }

    /**
     * Archives or unarchives a list of requests, setting each one's flag to the form's value in
     * one transaction. The loop stops at the first id that is missing, owned by another client or
     * fails to save. The commit runs only when every id went through.
     */
    public EsMensagens alterarStatusArquivamentoSolicitacoes(
                SolicitacaoRetiradaListagemArquivadaVO formulario ) {
        EsMensagens esMensagens = new EsMensagens();
        if (formulario == null) {
            formulario = new SolicitacaoRetiradaListagemArquivadaVO();
        }

        // The same value is applied to every id, so one call can archive with S or unarchive with
        // N.
        SimNao arquivar = formulario.getArquivada();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);

            try {
                conexao.beginTransaction();


                // Ids are handled in list order. Requests before a failing id have already been
                // saved inside the open transaction.
                for (UUID idRecebido : formulario.getListaIds()) {

                    SolicitacaoRetiradaModel solicitacao = null;
                    
                    solicitacao =
                            solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(
                                        idRecebido);

                    if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                        esMensagens.adicionarNovoErro("Erro ao arquivar a solicitação. ");
                        break;
                    }

                    solicitacao.setArquivada(arquivar);
                    solicitacao = solicitacaoDao.gravar(solicitacao);

                    // A null result from the save is treated the same as a failed lookup.
                    if (solicitacao == null) {
                        esMensagens.adicionarNovoErro("Erro ao arquivar a solicitação. ");
                        break;
                    }
                }

                if (!esMensagens.contemErro()) {
                    esMensagens.adicionarNovoSucessoAtualizacao();
                    conexao.commitTransaction();
                 }

            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }

        }

        return esMensagens;

    }

  /**
   * Returns a request's lines sorted by the given key. The key is passed straight to the DAO.
   * Ownership is checked first, and the form carries only the lines, not the request header.
   */
  public SolicitacaoRetiradaFormulario listarProdutosOrdenados(String ordenacao, UUID idSolicitacaoRetirada) {
    SolicitacaoRetiradaFormulario formulario = new SolicitacaoRetiradaFormulario();
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    EsMensagens esMensagens = new EsMensagens();

    try (Conexao conexao = new Conexao(sessaoJwt)) {
        SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);

        // Busca a solicitação de retirada pelo ID
        SolicitacaoRetiradaModel solicitacao = solicitacaoDao
                .buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

        // A foreign or missing request returns a form with only the error.
        if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
            esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        // Obtém os produtos ordenados
        List<SolicitacaoProdutoModel> produtos = solicitacaoDao
                .buscarSolicitacaoProdutoPorIdSolicitacaoRetiradaOrdenado(ordenacao, idSolicitacaoRetirada);

        // Converte os produtos para VOs
        List<SolicitacaoProdutoVO> produtosVo = produtos.stream()
                .map(SolicitacaoProdutoVO::new)
                .collect(Collectors.toList());

        formulario.setProdutos(produtosVo);
        return formulario;
    }
}


    /**
     * Lists the request's lines ordered through the DAO's lot-based query, after the same
     * ownership check. Only the lines go into the form.
     */
    public SolicitacaoRetiradaFormulario listarLotesOrdenados(String ordenacao, UUID idSolicitacaoRetirada) {
    SolicitacaoRetiradaFormulario formulario = new SolicitacaoRetiradaFormulario();
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    EsMensagens esMensagens = new EsMensagens();

    try (Conexao conexao = new Conexao(sessaoJwt)) {
        SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);

        SolicitacaoRetiradaModel solicitacao =
                solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

        // A request owned by another client is treated as not found.
        if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
            esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        // The ordering key goes to the DAO unchanged.
        List<SolicitacaoProdutoModel> produtos = solicitacaoDao.buscarSolicitacaoLotePorIdSolicitacaoRetiradaOrdenado(ordenacao, idSolicitacaoRetirada);

            List<SolicitacaoProdutoVO> produtosVo = produtos.stream()
            .map(SolicitacaoProdutoVO::new)
            .collect(Collectors.toList());

    formulario.setProdutos(produtosVo);

    return formulario; 
 }
}

    /**
     * Same as the lot variant, but it uses the DAO's validity-based ordering query.
     */
    public SolicitacaoRetiradaFormulario listarValidadesOrdenadas(String ordenacao, UUID idSolicitacaoRetirada) { 
    SolicitacaoRetiradaFormulario formulario = new SolicitacaoRetiradaFormulario();
    UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    EsMensagens esMensagens = new EsMensagens();

    try (Conexao conexao = new Conexao(sessaoJwt)) {
        SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);

        SolicitacaoRetiradaModel solicitacao =
                solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

        if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
            esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        // The result is converted to views one to one, with no availability or cost-center data
        // added.
        List<SolicitacaoProdutoModel> produtos = solicitacaoDao.buscarSolicitacaoValidadePorIdSolicitacaoRetiradaOrdenado(ordenacao, idSolicitacaoRetirada);

            List<SolicitacaoProdutoVO> produtosVo = produtos.stream()
            .map(SolicitacaoProdutoVO::new)
            .collect(Collectors.toList());

    formulario.setProdutos(produtosVo);

    return formulario; 
 }
}


    /**
     * Same pattern, ordering the lines through the depot-based query.
     */
    public SolicitacaoRetiradaFormulario listarDepositosOrdenado(String ordenacao, UUID idSolicitacaoRetirada) {
        SolicitacaoRetiradaFormulario formulario = new SolicitacaoRetiradaFormulario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);

            SolicitacaoRetiradaModel solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

            if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

        // Only the lines are placed in the form. Header and messages stay empty on success.
        List<SolicitacaoProdutoModel> produtos = solicitacaoDao.buscarSolicitacaoDepositoPorIdSolicitacaoRetiradaOrdenado(ordenacao, idSolicitacaoRetirada);

            List<SolicitacaoProdutoVO> produtosVo = produtos.stream()
            .map(SolicitacaoProdutoVO::new)
            .collect(Collectors.toList());

    formulario.setProdutos(produtosVo);

    return formulario;
 }
}





      /**
       * Same pattern, ordering by requested quantity through the DAO.
       */
      public SolicitacaoRetiradaFormulario listarSolicitadosOrdenado(String ordenacao, UUID idSolicitacaoRetirada) {
        SolicitacaoRetiradaFormulario formulario = new SolicitacaoRetiradaFormulario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);

            SolicitacaoRetiradaModel solicitacao =
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

            if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;

            }

            // Each returned model becomes a plain SolicitacaoProdutoVO.
            List<SolicitacaoProdutoModel> produtos = solicitacaoDao.buscarSolicitacaoSolicitadoPorIdSolicitacaoRetiradaOrdenado(ordenacao, idSolicitacaoRetirada);

            List<SolicitacaoProdutoVO> produtosVo = produtos.stream()
            .map(SolicitacaoProdutoVO::new)
            .collect(Collectors.toList());

    formulario.setProdutos(produtosVo);

    return formulario;
 }
}


       /**
        * Same pattern, ordering by attended quantity through the DAO.
        */
       public SolicitacaoRetiradaFormulario listarAtendidasOrdenada(String ordenacao, UUID idSolicitacaoRetirada) {
        SolicitacaoRetiradaFormulario formulario = new SolicitacaoRetiradaFormulario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);

            SolicitacaoRetiradaModel solicitacao = 
                    solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

        if (solicitacao == null || !solicitacao.getIdCliente().equals(idCliente)) {
            esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
            }

           // The key and request id go straight to the DAO, which decides the sort.
           List<SolicitacaoProdutoModel> produtos = solicitacaoDao.buscarSolicitacaoAtendidasPorIdSolicitacaoRetiradaOrdenado(ordenacao, idSolicitacaoRetirada);


            List<SolicitacaoProdutoVO> produtosVo = produtos.stream()
            .map(SolicitacaoProdutoVO::new)
            .collect(Collectors.toList());

        formulario.setProdutos(produtosVo);

        return formulario;
    }
}

    /**
     * Marks the request's picking as open when the request is the client's and every saved line belongs to
     * it; otherwise answers that the request was not found.
     */
    private EsMensagens abrirSeparacaoDaSolicitacao(UUID idSolicitacaoRetirada, UUID idCliente,
            List<SolicitacaoProdutoModel> produtosGravados, SolicitacaoRetiradaDAO solicitacaoDao) {
        // Called inside the picking transaction of cadastrarOrdemSepracao and
        // atualizarOrdemSepracao, so its save commits or rolls back with theirs.
        EsMensagens esMensagens = new EsMensagens();
        SolicitacaoRetiradaModel solicitacaoRetiradaModel = solicitacaoDao
                .buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);

        // With three saved lines where one belongs to another request, anyMatch is true and the
        // error makes the caller roll back. An empty line list passes this test.
        if (solicitacaoRetiradaModel == null
                || !solicitacaoRetiradaModel.getIdCliente().equals(idCliente)
                || produtosGravados.stream().anyMatch(p -> !solicitacaoRetiradaModel
                        .getIdSolicitacaoRetirada().equals(p.getSolicitacaoRetirada()
                                .getIdSolicitacaoRetirada()))) {
            esMensagens.adicionarNovoErro("Solicitação de retirada não encontrada.");
        } else {
            solicitacaoRetiradaModel
                    .setSituacaoOrdemSeparacao(SituacaoOrdemSeparacao.ABERTA);

            // The header is saved through the caller's DAO, so it uses the same connection and
            // transaction.
            solicitacaoDao.gravar(solicitacaoRetiradaModel);
        }
        return esMensagens;
    }
}
