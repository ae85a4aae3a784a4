/*
 * Drives the separation-order screen of the warehouse module: it lists and prints orders, builds
 * the grouped item list shown for selection, and creates, updates, finalizes, archives and deletes
 * orders. Creating an order links the chosen requested items to it, writes stock-exit headers and
 * lines, then allocates each line against earlier stock entries through SaidaProdutoEntrada
 * records, rolling back if stock falls short. Update and delete first remove the order's
 * allocations so that the allocation queries never count the order's own earlier use. Each public
 * operation reads the client id from the session token and opens its own Conexao, and the writing
 * operations change the linked withdrawal requests' separation status inside the same transaction.
 */
package br.com.seltebex.almoxarifado.controller.movimento.ordemseparacao;

import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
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
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.GrupoSolicitacaoProduto;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.OrigemSolicitacao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoRetiradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoRetiradaModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.ordenacao.Ordenador;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;
import org.joda.time.LocalDateTime;

/**
 * Classe que controla a tela de Ordem de Separação
 * Esta classe faz a comunicação entre a view e o model
 */
public class OrdemSeparacaoControlador {

    /**
     * Name suffix of the unique constraint on order numbers. tratarErro lowercases the reported
     * constraint name and checks that it ends with this value, so a prefix before it still matches
     * and the user gets the duplicate-number message instead of the generic one.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_ordemseparacao_01";
    /**
     * Session token used by every method: it supplies the client id for the ALMOXARIFADO system
     * and the logged-in user id, and it is passed to each Conexao and to the permission,
     * cost-centre and deposit controllers that check access.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    /**
     * Stores the session for later calls. Nothing is read from it here, so a null session only
     * fails when a method first uses it.
     */
    public OrdemSeparacaoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }
    
    /**
     * Loads one page of separation orders for the list screen, turning a null form into an empty
     * one first. Administrators pass idUsuario null and an empty role list, while other users pass
     * their own id and role ids. Only orders of origin ORDEM_SEPARACAO are requested, and the
     * form's archived-only flag is forwarded unchanged.
     */
    public OrdemSeparacaoFormularioListagem carregarTelaListagem(
            OrdemSeparacaoFormularioListagem formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new OrdemSeparacaoFormularioListagem();
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }
        // Conversion of the page runs inside this try block because it needs the same open
        // connection for its per-order name queries.
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            Pagina<OrdemSeparacaoModel> paginaOrdens =
                    new OrdemSeparacaoDAO(conexao).listarOrdemSeparacaoPaginadoPorIdClienteEPaginaERegistroPorPagina(
                            idCliente, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
                            formulario.montarFiltro(), idUsuario, idsPapeis, OrigemOrdemSeparacao.ORDEM_SEPARACAO,
                            formulario.getListarApenasArquivadas());
            formulario.setPaginaOrdens(converterPaginaOrdemSeparacaoModelParaOrdemSeparacaoListagemVo(paginaOrdens,
                    conexao));
        }
        return formulario;
    }

    /**
     * Turns each order on the page into a list row with the cost-centre names and requester names
     * of its items. Each order costs two extra queries, so a page of 20 orders costs 40 more. The
     * total count is copied unchanged so paging still reflects the full result and not just this
     * page's size.
     */
    private Pagina<OrdemSeparacaoListagemVO> converterPaginaOrdemSeparacaoModelParaOrdemSeparacaoListagemVo(
            Pagina<OrdemSeparacaoModel> paginaOrdens,
            Conexao conexao) {
        List<OrdemSeparacaoListagemVO> ordensVo = new ArrayList<>();
        OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
        for (OrdemSeparacaoModel ordem : paginaOrdens.getRegistros()) {
            List<String> centros = ordemDao.listarNomeCentroCustoOrdemSeparacaoOrdenadoPorNumeroSeparacao(
                    ordem.getIdOrdemSeparacao());
            List<String> solicitantes = ordemDao.listarNomeSolicitanteOrdemSeparacaoOrdenadoPorNumeroSeparacao(
                    ordem.getIdOrdemSeparacao());
            ordensVo.add(new OrdemSeparacaoListagemVO(ordem, centros, solicitantes));
        }
        return new Pagina<>(ordensVo, paginaOrdens.getQuantidadeTotal());
    }
    
    /**
     * Loads one order with its items grouped for the edit screen. An order that is missing,
     * belongs to another client or has another origin yields a form carrying only the error "not
     * found", so a caller must check the messages before reading getOrdem. The item ids are
     * collected while this connection is open, and the grouping then runs through
     * montarListaParaOrdemSeparaca, which opens a second connection of its own.
     */
    public OrdemSeparacaoFormulario buscar(UUID idOrdemSeparacao) {
        OrdemSeparacaoFormulario formulario = new OrdemSeparacaoFormulario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();
        OrdemSeparacaoModel ordem;
        List<GrupoSeparacaoProdutoVO> lista = new ArrayList<>();
        List<UUID> ids = new ArrayList<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            ordem = ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idOrdemSeparacao);
            // The client and origin checks make an id from another client, or from an order
            // created by another flow, look the same as a missing one.
            if (ordem == null || !ordem.getIdCliente().equals(idCliente) || !ordem.getOrigem().equals(OrigemOrdemSeparacao.ORDEM_SEPARACAO)) {
                esMensagens.adicionarNovoErro("Ordem de separação não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            ids = ordemDao.listarIdSolicitacaoProdutoPorIdOrdemSeparacao(idOrdemSeparacao);
        }
        ListaIdSolicitacaoProdutoFormulario formulario2 = new ListaIdSolicitacaoProdutoFormulario();
        // The ids become strings only because the grouping method takes the string form it also
        // receives from the screen, and it parses them back with UUID.fromString.
        formulario2.setIdSolicitacaoProdutos(ids.stream().map((x) -> x.toString()).collect(Collectors.toList()));
        lista = montarListaParaOrdemSeparaca(formulario2);
        OrdemSeparacaoVO ordemSeparacaoVO = new OrdemSeparacaoVO(ordem);
        // Creator and updater ids are turned into display names after the connection is closed,
        // through the account controller.
        ordemSeparacaoVO.setUsuarioCriador((new ContaControlador()).nomeUsuario(ordem.getIdUsuarioCriador()));
        ordemSeparacaoVO.setUsuarioAtualizador((new ContaControlador()).nomeUsuario(ordem.getIdUsuarioAtualizador()));
        formulario.setOrdem(ordemSeparacaoVO);
        formulario.setGrupos(lista);
        return formulario;
    }

    /**
     * Checks only the order header: a missing date adds an error. It does not stop anything by
     * itself; callers merge the result and test contemErro later. The order passed in must not be
     * null, since getData is called on it directly.
     */
    public EsMensagens validarOrdemSeparacao(OrdemSeparacaoVO ordem) {
        EsMensagens esMensagens = new EsMensagens();
        if (ordem.getData() == null) {
            esMensagens.adicionarNovoErro("Data é obrigatório.");
        }
        return esMensagens;
    }

    /**
     * Validates every submitted item and collects all errors instead of stopping at the first, so
     * the user sees the full list. An empty group list adds an error and the loop then does
     * nothing. Per item, the requested item is reloaded from the database and rejected when it is
     * missing, its product is under inventory in its deposit, the product is blocked, the item was
     * dispensed, or the user lacks access to its cost centre or deposit. With novo true, an item
     * already tied to any order is rejected; updates pass false because their items already point
     * to the order being edited.
     */
    private EsMensagens validarSolicitacaoProduto(List<GrupoSeparacaoProdutoVO> grupos,
            Conexao conexao, UUID idCliente, HttpServletRequest request, boolean novo) {
        EsMensagens esMensagens = new EsMensagens();
        if (grupos.size() == 0) {
            esMensagens.adicionarNovoErro(
                    "É necessário selecionar ao menos um produto.");
        }
        SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
        ProdutoDAO produtoDao = new ProdutoDAO(conexao);
        for (GrupoSeparacaoProdutoVO grupo : grupos) {
            for (SolicitacaoProdutoQuantidadeVO produto : grupo.getProdutos()) {
                SolicitacaoProdutoModel prod = solicitacaoDao.
                        buscarSolicitacaoProdutoProIdSolicitacaoProduto(produto.getId());
                if (prod == null) {
                    esMensagens.adicionarNovoErro("Produto solicitado não encontrado.");
                } else {
                    // Inventory is checked per client, deposit and product, so the same product
                    // can still be separated from a deposit where it is not being counted.
                    boolean inventario = produtoDao.verificarProdutoSendoInventariado(idCliente, 
                            prod.getDeposito().getIdDeposito(), prod.getProduto().getIdProduto());
                    if (inventario) {
                        esMensagens.adicionarNovoErro("Produto " + prod.getProduto().getNome() + " está sendo inventariado " +
                                "no depósito " + prod.getDeposito().getNome() + ".");
                    }
                    if (prod.getProduto().getBloqueado().equals(SimNao.S)) {
                        esMensagens.adicionarNovoErro(
                                "Produto '" + prod.getProduto().getNome() + "' está bloqueado no cadastro de produto.");
                    }
                    if (prod.getDispensado().equals(SimNao.S)) {
                        esMensagens.adicionarNovoErro(
                                "Produto '" + prod.getProduto().getNome() + "' foi já foi dispensado.");
                    }
                    if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(
                            prod.getSolicitacaoRetirada().getCentroCusto().getIdCentroCusto(), request)) {
                        esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                    }
                    // Deposit access is checked only when the item has a deposit.
                    if (prod.getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(
                            prod.getDeposito().getIdDeposito(), request)) {
                        esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                    }
                    // Only creation rejects items already in separation; during an update the
                    // item's link to this same order is expected.
                    if (novo && prod.getOrdemSeparacao() != null) {
                        esMensagens.adicionarNovoErro("Produto já está em separação.");
                    }
                }
                
                // The quantity check reads the submitted VO and not the database row, so it runs
                // even when the item was not found. The available quantity also comes from the VO
                // as filled by the listing. For example, a released quantity of 12 against 10
                // available fails, while 10 against 10 passes because the test is strictly
                // greater. Both values are compared as doubles.
                if (produto.getQuantidadeAtendida() == null) {
                    esMensagens.adicionarNovoErro("Quantidade liberada é obrigatório.");
                } else if (produto.getQuantidadeAtendida().
                        doubleValue() > produto.getQuantidadeDisponivel().doubleValue()) {
                    esMensagens.adicionarNovoErro(
                            "Quantidade liberada deve ser menor ou igual a quantidade disponível.");
                }
            }
        }
        return esMensagens;
    }
    
    /**
     * Creates an order from the form. Header and item validation run before any transaction, and
     * any error returns the form with messages and nothing written. Then, in one transaction, the
     * order gets the next number and is saved; each chosen item gets its released quantity and the
     * new order; stock-exit records and entry allocations are written; and each distinct
     * withdrawal request is marked ABERTA. Allocation errors such as too little stock roll
     * everything back, while success adds the insertion message and puts the saved order into the
     * form.
     */
    public OrdemSeparacaoFormulario cadastrar(OrdemSeparacaoFormulario formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new OrdemSeparacaoFormulario();
        }
        EsMensagens esMensagens = new EsMensagens();
        esMensagens.adicionar(validarOrdemSeparacao(formulario.getOrdem()));

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        OrdemSeparacaoModel ordem;
        List<SolicitacaoProdutoModel> produtos;
        UUID idSolicitacaoRetirada = null;
        // A set, so that a request with several items in the order is read and saved only once.
        Set<UUID> listaIdsSolicitacaoRetirada = new HashSet<>();

        ordem = new OrdemSeparacaoModel();
        ordem = formulario.popularOrdemSeparacaoModelAtravesDoFormulario(ordem);
        ordem.setIdCliente(idCliente);
        // New orders start unarchived, whatever the form held.
        ordem.setArquivada(SimNao.N);
        produtos = formulario.montarListaSolicitacaoProdutoModelAtravesDoFormulario();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // Item validation needs the database, so it runs only once the connection is open,
            // after the header check has already added its messages.
            esMensagens.adicionar(validarSolicitacaoProduto(formulario.getGrupos(), conexao, idCliente, request, true));
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            final OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            final SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            List<SolicitacaoProdutoModel> produtosGravados = new ArrayList<>();
            conexao.beginTransaction();
            // The number is the client's last order number plus one, read inside the transaction;
            // for example, a last number of 41 gives 42. If the number collides with an existing
            // one, the unique-constraint failure is turned by tratarErro into the duplicate-number
            // message.
            Integer numero = ordemDao.retornaUltimoNumeroPorIdClienteEOrigem(idCliente);
            ordem.setNumero(numero + 1);
            try {
            // The order is saved first and the returned instance is kept, so the items below
            // reference the stored order.
            ordem = ordemDao.gravar(ordem);            
            for (SolicitacaoProdutoModel produto : produtos) {
                // Each item is reloaded from the database and only the released quantity is taken
                // from the form, so any other item fields the screen sent are ignored.
                SolicitacaoProdutoModel prod = solicitacaoDao.
                        buscarSolicitacaoProdutoProIdSolicitacaoProduto(produto.getIdSolicitacaoProduto());
                idSolicitacaoRetirada = prod.getSolicitacaoRetirada().getIdSolicitacaoRetirada();
                prod.setQuantidadeAtendida(produto.getQuantidadeAtendida());
                prod.setOrdemSeparacao(ordem);
                prod = solicitacaoDao.gravarSolicitacaoProduto(prod);
                produtosGravados.add(prod);
                listaIdsSolicitacaoRetirada.add(prod.getSolicitacaoRetirada().getIdSolicitacaoRetirada());
            }
            // Exit records are built from the saved items, which carry their deposit, product and
            // request. Messages returned here, such as insufficient stock, decide between commit
            // and rollback below.
            esMensagens.adicionar(gravarMovimentoSaidaModelPelaSolicitacaoProdutoModel(produtosGravados, ordem, conexao));
            listaIdsSolicitacaoRetirada.forEach((id) -> {
                SolicitacaoRetiradaModel solicitacaoRetiradaModel = 
                                        solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(id);
                solicitacaoRetiradaModel.setSituacaoOrdemSeparacao(SituacaoOrdemSeparacao.ABERTA);
                solicitacaoDao.gravar(solicitacaoRetiradaModel);
            });
            // Validation errors from the exit step reach this point without an exception, so they
            // need their own rollback path.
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
        // The form's order is replaced only on success, so after a failure the screen keeps what
        // the user typed.
        if (!esMensagens.contemErro()) {
            formulario.setOrdem(new OrdemSeparacaoVO(ordem));
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Maps a save failure to a message. The cause is cast to Hibernate's
     * ConstraintViolationException; when the cause has another type, the cast throws and the outer
     * catch gives the generic message with the original exception text. A null cause also leads to
     * the generic message. Only a constraint name ending in CONSTRAINT_UNIQUE, compared in lower
     * case, produces the duplicate-number text.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens.adicionarNovoErro("Já existe uma ordem de separação com o mesmo número.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao gravar a ordem de separação. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar a ordem de separação. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar a ordem de separação. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar a ordem de separação. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Updates an existing order. Items are validated with novo false, then the stored order must
     * exist, belong to the client, have origin ORDEM_SEPARACAO and not be FINALIZADA. Inside one
     * transaction, the order's existing entry allocations are deleted, each item gets its new
     * released quantity, its exit line is resized and revalued, and allocations are rebuilt from
     * the entries. Allocation errors roll back the whole update.
     */
    public OrdemSeparacaoFormulario atualizar(UUID idOrdemSeparacao, OrdemSeparacaoFormulario formulario,
            HttpServletRequest request) {
        if (formulario == null) {
            formulario = new OrdemSeparacaoFormulario();
        }
        EsMensagens esMensagens = new EsMensagens();
        esMensagens.adicionar(validarOrdemSeparacao(formulario.getOrdem()));
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        OrdemSeparacaoModel ordem;
        List<SolicitacaoProdutoModel> produtos;
        UUID idSolicitacaoRetirada = null;
        produtos = formulario.montarListaSolicitacaoProdutoModelAtravesDoFormulario();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(validarSolicitacaoProduto(formulario.getGrupos(), conexao, idCliente, request, false));
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            final OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            ordem = ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idOrdemSeparacao);
            // The order is read from the database here, after item validation, so a request for a
            // missing or foreign order still reports item errors first.
            if (ordem == null || !ordem.getIdCliente().equals(idCliente) || !ordem.getOrigem().equals(OrigemOrdemSeparacao.ORDEM_SEPARACAO)) {
                esMensagens.adicionarNovoErro("Ordem de separação não encontrada.");
            } else if (ordem.getSituacao().equals(SituacaoOrdemSeparacao.FINALIZADA)) {
                esMensagens.adicionarNovoErro("Ordem de separação finalizada, alteração não permitida.");
            }
            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            final SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            final MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            final MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            final SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
            conexao.beginTransaction();
            try {
            // Old allocations must go first. The allocation step subtracts the quantities already
            // used from each entry, and leaving this order's previous use in place would count its
            // own stock twice and report shortages.
            saidaEntradaDao.apagarSaidaEntradaPorIdOrdemSeparacao(idOrdemSeparacao);
            ordem = ordemDao.gravar(ordem);            
            for (SolicitacaoProdutoModel produto : produtos) {
                SolicitacaoProdutoModel prod = solicitacaoDao.
                        buscarSolicitacaoProdutoProIdSolicitacaoProduto(produto.getIdSolicitacaoProduto());
                idSolicitacaoRetirada = prod.getSolicitacaoRetirada().getIdSolicitacaoRetirada();
                prod.setQuantidadeAtendida(produto.getQuantidadeAtendida());
                prod.setOrdemSeparacao(ordem);
                prod = solicitacaoDao.gravarSolicitacaoProduto(prod);
                // The exit line written at creation is found through its requested item. Quantity
                // and multiplier are both set to the released amount, and the total is unit value
                // times quantity; for example, 2.50 × 4 gives 10.00.
                SaidaProdutoModel saidaProduto = saidaDao.buscarSaidaProdutoPorIdSolicitacaoProduto(prod.getIdSolicitacaoProduto());
                saidaProduto.setQuantidade(produto.getQuantidadeAtendida());
                saidaProduto.setQuantidadeMultiplicador(produto.getQuantidadeAtendida());
                saidaProduto.setValorTotal(saidaProduto.getValorUnitario().multiply(produto.getQuantidadeAtendida()));
                // A missing or zero total means no usable unit cost was stored, so the average
                // cost is recalculated the same way as on creation, and both unit value and total
                // are replaced.
                if (saidaProduto.getValorTotal() == null || saidaProduto.getValorTotal().doubleValue() == 0D) {
                    Timestamp ultimaData = entradaDao.ultimaDataQueEntrouProdutoNoDeposito(
                            prod.getDeposito().getIdDeposito(), ordem.getIdCliente(),
                            prod.getProduto().getIdProduto());
                    // The cost window defaults to two months back. A product history of more than
                    // two months widens it: tempoHistorico 6 gives -6, so the window runs from six
                    // months before the last entry up to that entry's date. A history of 0, 1 or 2
                    // keeps the two-month default.
                    int meses = -2;
                    if (prod.getProduto().getTempoHistorico().intValue() > 2) {
                        meses = prod.getProduto().getTempoHistorico().intValue() * -1;
                    }
                    // When no entry was ever recorded in the deposit, the window ends at the
                    // current time instead.
                    if (ultimaData == null) {
                        ultimaData = TrataData.getAgoraTimestamp();
                    }
                    Date dataAjustada = TrataData.adicionarMesesToDate(ultimaData, meses);
                    Timestamp inicioData = new Timestamp(dataAjustada.getTime());
                    BigDecimal valorUnitario = entradaDao.custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
                            ordem.getIdCliente(),
                            prod.getDeposito().getIdDeposito(), prod.getProduto().getIdProduto(),
                            prod.getProduto().getIdCliente(), new Timestamp(inicioData.getTime()), ultimaData);
                    saidaProduto.setValorTotal(valorUnitario.multiply(produto.getQuantidadeAtendida()));
                    saidaProduto.setValorUnitario(valorUnitario);
                }
                saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);
                // Entries available for this product and lot are listed using the updated exit
                // line, and gravarListaSaidaEntrada consumes them in list order.
                List<EntradaProdutoModel> entradas = entradaDao.listarProdutoEntradaDisponivelParaOrdemSeparacaoUsandoASaidaProdutoModel(
                        saidaProduto, prod.getLote());
                esMensagens.adicionar(gravarListaSaidaEntrada(entradas, saidaProduto, saidaEntradaDao, conexao));
            }
            if (idSolicitacaoRetirada != null) {
                SolicitacaoRetiradaModel solicitacaoRetiradaModel = 
                                        solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(idSolicitacaoRetirada);
                solicitacaoRetiradaModel.setSituacaoOrdemSeparacao(SituacaoOrdemSeparacao.ABERTA);
                solicitacaoDao.gravar(solicitacaoRetiradaModel);
            }    
            // The shortage check comes after all items, so every short product gets its own
            // message before the single rollback.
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
        if (!esMensagens.contemErro()) {
            formulario.setOrdem(new OrdemSeparacaoVO(ordem));
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }
    
    /**
     * Deletes an order that exists, belongs to the client, has origin ORDEM_SEPARACAO and is not
     * FINALIZADA. The user must have access to the deposit and cost centre of every item, and the
     * check loop stops at the first item that fails. Then, in one transaction, allocations are
     * removed; each item is released from the order, its released quantity is cleared and its exit
     * line is deleted; the order's exit headers and the order itself are deleted; and the affected
     * requests return to NAO_ABERTA.
     */
    public EsMensagens excluir(UUID idOrdemSeparacao, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        Set<UUID> listaIdsSolicitacaoRetirada = new HashSet<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            OrdemSeparacaoModel ordem = ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idOrdemSeparacao);
            if (ordem == null || !ordem.getIdCliente().equals(idCliente) || !ordem.getOrigem().equals(OrigemOrdemSeparacao.ORDEM_SEPARACAO)) {
                esMensagens.adicionarNovoErro("Ordem de separação não encontrada.");
            } else if (ordem.getSituacao().equals(SituacaoOrdemSeparacao.FINALIZADA)) {
                esMensagens.adicionarNovoErro("Ordem de separação finalizada, exclusão não permitida.");
            }
            if (esMensagens.contemErro()) {
                return esMensagens;
            }
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            List<SolicitacaoProdutoModel> produtos = solicitacaoDao.buscarSolicitacaoProdutoProIdOrdemSeparacao(idOrdemSeparacao);
            // The loop condition stops at the first item with an error, so at most one item's
            // access messages are reported.
            for (int index = 0; index < produtos.size() && !esMensagens.contemErro(); index++) {
                if (produtos.get(index).getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(
                    produtos.get(index).getDeposito().getIdDeposito(), request)) {
                        esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
                if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(
                    produtos.get(index).getSolicitacaoRetirada().getCentroCusto().getIdCentroCusto(), request)) {
                        esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                }
            }
            if (esMensagens.contemErro()) {
                return esMensagens;
            }
            conexao.beginTransaction();
            try {
                // Each row is deleted after the rows written to point at it: allocations before
                // exit lines, exit lines before the exit headers, and headers before the order.
                new SaidaProdutoEntradaDAO(conexao).apagarSaidaEntradaPorIdOrdemSeparacao(idOrdemSeparacao);
                for (SolicitacaoProdutoModel produto : produtos) {
                    // Clearing the order link and the released quantity returns the item to the
                    // pool of requested items that can go into a new order.
                    produto.setOrdemSeparacao(null);
                    produto.setQuantidadeAtendida(null);
                    solicitacaoDao.gravarSolicitacaoProduto(produto);
                    SaidaProdutoModel saidaProduto = saidaDao.buscarSaidaProdutoPorIdSolicitacaoProduto(produto.getIdSolicitacaoProduto());
                    saidaDao.excluirSaidaProduto(saidaProduto);
                    listaIdsSolicitacaoRetirada.add(produto.getSolicitacaoRetirada().getIdSolicitacaoRetirada());
                }
                saidaDao.excluirMovimentoSaidaPorIdOrdemSeparacao(ordem.getIdOrdemSeparacao());
                ordemDao.excluir(ordem);
                listaIdsSolicitacaoRetirada.forEach((id) -> {
                    SolicitacaoRetiradaModel solicitacaoRetiradaModel = 
                                            solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(id);
                    solicitacaoRetiradaModel.setSituacaoOrdemSeparacao(SituacaoOrdemSeparacao.NAO_ABERTA);
                    solicitacaoDao.gravar(solicitacaoRetiradaModel);
                });
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                esMensagens.adicionarNovoErro("Erro ao excluir a ordem de separação. " + e.getMessage());
                conexao.rollbackTransaction();
            }
        }
        return esMensagens;
    }
    
    /**
     * Lists one page of requested items available for separation, optionally filtered by deposit,
     * cost centre and requester. Each filter id is parsed only when present and not the literal
     * string "null", which counts as no filter; any other text that is not a UUID makes
     * UUID.fromString throw. Non-administrators also pass their user id and role ids. The four
     * shared-table client ids tell the query which client's user and role links for cost centres
     * and deposits to use.
     */
    public Pagina<SolicitacaoProdutoQuantidadeVO> listarItensSolicitacoesEfetivadasProIdDepositoEIdCentroCustoEIdSolicitante(
            FiltrosSolicitacaoProdutoFormulario formulario, HttpServletRequest request) {
        UUID idDeposito = null;
        if (formulario.getIdDepositoString() != null && !formulario.getIdDepositoString().equals("null")) {
            idDeposito = UUID.fromString(formulario.getIdDepositoString());
        }
        UUID idCentroCusto = null;
        if (formulario.getIdCentroCustoString() != null && !formulario.getIdCentroCustoString().equals("null")) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCustoString());
        }
        UUID idSolicitante = null;
        if (formulario.getIdSolicitanteString() != null && !formulario.getIdSolicitanteString().equals("null")) {
            idSolicitante = UUID.fromString(formulario.getIdSolicitanteString());
        }
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
        UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
        UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.DEPOSITO_USUARIO);
        UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.DEPOSITO_PAPEL);
        Pagina<SolicitacaoProdutoModel> paginaProdutos;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaProdutos =
                    new SolicitacaoRetiradaDAO(conexao).listarSolicitacaoProdutoDisponivelPorIdDepositoEIdCentroCustoEIdSolicitante(
                            formulario.getPagina(), formulario.getRegistros(), idCliente, idDeposito,
                            idClienteDepositoUsuario, idClienteDepositoPapel, idCentroCusto, idClienteCentroUsuario,
                            idClienteCentroPapel, idSolicitante, idUsuario, idsPapeis);
        }
        // Conversion adds available stock and unit value to each row and opens its own connection,
        // since this one is already closed.
        return converterPaginaSolicitacaoProdutoModelParaSolicitacaoProdutoVo(paginaProdutos);
    }
    
    /**
     * Same filters and permission handling as the unordered listing, plus an ordering key. The
     * keys "nome" and "codigo" go to the DAO's default-order query and every other key goes to the
     * general ordering query; a null key throws at equals.
     */
    public Pagina<SolicitacaoProdutoQuantidadeVO> listarItensSolicitacoesEfetivadasProIdDepositoEIdCentroCustoEIdSolicitantePorOrdenacaoPadrao(
            String ordenacao,
            FiltrosSolicitacaoProdutoFormulario formulario, HttpServletRequest request) {
        UUID idDeposito = null;
        if (formulario.getIdDepositoString() != null && !formulario.getIdDepositoString().equals("null")) {
            idDeposito = UUID.fromString(formulario.getIdDepositoString());
        }
        UUID idCentroCusto = null;
        if (formulario.getIdCentroCustoString() != null && !formulario.getIdCentroCustoString().equals("null")) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCustoString());
        }
        UUID idSolicitante = null;
        if (formulario.getIdSolicitanteString() != null && !formulario.getIdSolicitanteString().equals("null")) {
            idSolicitante = UUID.fromString(formulario.getIdSolicitanteString());
        }
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
        UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
        UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.DEPOSITO_USUARIO);
        UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.DEPOSITO_PAPEL);
        Pagina<SolicitacaoProdutoModel> paginaProdutos;
        if (ordenacao.equals("nome") || ordenacao.equals("codigo")) {
            try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaProdutos =
                    new SolicitacaoRetiradaDAO(conexao).listarSolicitacaoProdutoDisponivelPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenacaoPadrao(ordenacao,
                            formulario.getPagina(), formulario.getRegistros(), idCliente, idDeposito,
                            idClienteDepositoUsuario, idClienteDepositoPapel, idCentroCusto, idClienteCentroUsuario,
                            idClienteCentroPapel, idSolicitante, idUsuario, idsPapeis);
            }
        } else {
            try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaProdutos =
                    new SolicitacaoRetiradaDAO(conexao).listarSolicitacaoProdutoDisponivelPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenacao(ordenacao,
                            formulario.getPagina(), formulario.getRegistros(), idCliente, idDeposito,
                            idClienteDepositoUsuario, idClienteDepositoPapel, idCentroCusto, idClienteCentroUsuario,
                            idClienteCentroPapel, idSolicitante, idUsuario, idsPapeis);
            }
        }
        return converterPaginaSolicitacaoProdutoModelParaSolicitacaoProdutoVo(paginaProdutos);
    }
    
    /**
     * Builds a screen row for each requested item. The row holds the unit value of the item's
     * existing exit line, or zero when there is none; the linked cost centre when the request
     * names one; and the quantity available for its deposit, cost centre, validity and lot. A
     * separate connection is opened because callers have already closed theirs, and each row costs
     * up to four more queries.
     */
    private Pagina<SolicitacaoProdutoQuantidadeVO> converterPaginaSolicitacaoProdutoModelParaSolicitacaoProdutoVo(
            Pagina<SolicitacaoProdutoModel> paginaProdutos) {
        List<SolicitacaoProdutoQuantidadeVO> produtosVo = new ArrayList<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            for (SolicitacaoProdutoModel produto : paginaProdutos.getRegistros()) {
                BigDecimal unitario = new BigDecimal(0);
                if (produto.getProduto().getIdProduto() != null) {
                    SaidaProdutoModel valorUnitario =
                            new MovimentoSaidaDAO(conexao).buscarSaidaProdutoPorIdSolicitacaoProduto(
                                    produto.getIdSolicitacaoProduto());
                    if (valorUnitario != null) {
                        unitario = valorUnitario.getValorUnitario();
                    }
                }
                CentroCustoModel centroCustoVinculado = null;
                if (produto.getSolicitacaoRetirada().getIdCentroCustoVinculado()!= null) {
                    centroCustoVinculado = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(produto.getSolicitacaoRetirada().getIdCentroCustoVinculado());
                }
                BigDecimal disponivel = quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(
                    produto.getDeposito().getIdDeposito(), produto.getSolicitacaoRetirada().getCentroCusto().getIdCentroCusto(),
                    produto.getProduto().getIdProduto(), produto.getValidade(), produto.getLote(), conexao);
                produtosVo.add(new SolicitacaoProdutoQuantidadeVO(produto, disponivel, unitario, centroCustoVinculado));
            }
        }
        return new Pagina<>(produtosVo, paginaProdutos.getQuantidadeTotal());
    }
    
    /**
     * The available quantity is the entries for the client, deposit, cost centre, product,
     * validity and lot, minus what allocations have already taken from them; for example, 50
     * entered and 12 allocated gives 38. No floor at zero is applied to the difference.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(UUID idDeposito, UUID idCentroCusto,
            UUID idProduto, Timestamp validade, String lote, Conexao conexao) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        BigDecimal quantidadeEntrada = 
                new MovimentoEntradaDAO(conexao).quantidadeProdutoEntradaParaOrdemSeparacaoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(
                        idCliente, idDeposito, idCentroCusto, idProduto, validade, lote);
        BigDecimal quantidadeSaida =
                new SaidaProdutoEntradaDAO(conexao).quantidadeProdutoSaidaParaOrdemSeparacaoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(
                    idCliente, idDeposito, idCentroCusto, idProduto, validade, lote);
                    return quantidadeEntrada.subtract(quantidadeSaida);
    }

    /**
     * Groups the chosen requested items for the separation screen and the printed reports. The ids
     * arrive as strings and are parsed, so a malformed id throws. The DAO returns the groups among
     * those ids, each with a deposit and cost centre, and then the items of each group. Every item
     * gets a unit value, a linked cost centre and an availability figure. buscar and both
     * single-order PDF methods reuse this method.
     */
    public List<GrupoSeparacaoProdutoVO> montarListaParaOrdemSeparaca(ListaIdSolicitacaoProdutoFormulario formulario) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<GrupoSeparacaoProdutoVO> gruposVo = new ArrayList<>();
        List<UUID> ids = formulario.getIdSolicitacaoProdutos().stream().map((x) -> UUID.fromString(x)).
                collect(Collectors.toList());
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            List<GrupoSolicitacaoProduto> grupos = solicitacaoDao.
                    listarGrupoSolicitacaoProdutoProIdClienteEListaIdSolicitacaoProduto(idCliente, ids);
            for (GrupoSolicitacaoProduto grupo : grupos) {
                UUID idDeposito = grupo.getDeposito().getIdDeposito();
                UUID idCentroCusto = grupo.getCentroCusto().getIdCentroCusto();
                List<SolicitacaoProdutoModel> produtos = solicitacaoDao.
                        listarSolicitacaoProdutoPorGrupoEListaIdSolicitacaoProduto(idCliente, grupo, ids);
                List<SolicitacaoProdutoQuantidadeVO> produtosVo = new ArrayList<>();
                for (SolicitacaoProdutoModel produto : produtos) {
                    BigDecimal unitario = new BigDecimal(0);
                    if (produto.getProduto().getIdProduto() != null) {
                        SaidaProdutoModel valorUnitario =
                            new MovimentoSaidaDAO(conexao).buscarSaidaProdutoPorIdSolicitacaoProduto(
                                        produto.getIdSolicitacaoProduto());
                        if (valorUnitario != null) { 
                            unitario = valorUnitario.getValorUnitario();
                        }
                    }
                    CentroCustoModel centroCustoVinculado = null;
                    if (produto.getSolicitacaoRetirada().getIdCentroCustoVinculado()!= null) {
                        centroCustoVinculado = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(produto.getSolicitacaoRetirada().getIdCentroCustoVinculado());
                    }
                    // Availability uses the group's deposit and cost centre rather than the item's
                    // own fields, so all items of a group share the same location filter.
                    BigDecimal disponivel = quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(
                             idDeposito, idCentroCusto, produto.getProduto().getIdProduto(), produto.getValidade(),
                             produto.getLote(),
                             conexao);
                    SolicitacaoProdutoQuantidadeVO produtoVo = new SolicitacaoProdutoQuantidadeVO(
                             produto, disponivel, unitario, centroCustoVinculado);
                    produtosVo.add(produtoVo);
                }
                gruposVo.add(new GrupoSeparacaoProdutoVO(grupo, produtosVo));
            }
        }
        return gruposVo;
    }

    /**
     * Finalizes an order. It must exist, belong to the client and not already be FINALIZADA, and
     * the user needs access to every item's deposit and cost centre. The state and finalization
     * time are set on the object before the transaction opens but are only saved inside it. When
     * the client's configuration has diferencaOrdemRetirada set to S, the unmet parts of partly
     * served items first become new automatic requests, and then each linked request is marked
     * FINALIZADA.
     */
    public EsMensagens finalizar(UUID idOrdemSeparacao, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        Set<UUID> listaIdsSolicitacaoRetirada = new HashSet<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ConfiguracaoModel configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);
            OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
            OrdemSeparacaoModel ordem = ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idOrdemSeparacao);
            UUID idSolicitacaoRetirada = null;
            if (ordem == null || !ordem.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Ordem de separação não encontrada.");
            } else if (ordem.getSituacao().equals(SituacaoOrdemSeparacao.FINALIZADA)) {
                esMensagens.adicionarNovoErro("Ordem de separação já está finalizada.");
            }
            if (esMensagens.contemErro()) {
                return esMensagens;
            }
            List<SolicitacaoProdutoModel> produtos = new SolicitacaoRetiradaDAO(conexao).buscarSolicitacaoProdutoProIdOrdemSeparacao(idOrdemSeparacao);
            // Request ids are gathered in the same loop that checks access, and the loop stops
            // after the first failing item; the set is complete only when no error occurs, which
            // is the only case that goes on.
            for (int index = 0; index < produtos.size() && !esMensagens.contemErro(); index++) {
                listaIdsSolicitacaoRetirada.add(produtos.get(index).getSolicitacaoRetirada().getIdSolicitacaoRetirada());
                if (produtos.get(index).getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(
                    produtos.get(index).getDeposito().getIdDeposito(), request)) {
                        esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
                if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(
                    produtos.get(index).getSolicitacaoRetirada().getCentroCusto().getIdCentroCusto(), request)) {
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
                // SimNao.S.equals keeps a null setting from throwing and treats it as off.
                if (SimNao.S.equals(configuracao.getDiferencaOrdemRetirada())) {
                    gerarDiferencaDosItens(idOrdemSeparacao, conexao);
                }
                ordemDao.gravar(ordem);            
                listaIdsSolicitacaoRetirada.forEach((id) -> {
                    SolicitacaoRetiradaModel solicitacaoRetiradaModel = 
                                            solicitacaoDao.buscarSolicitacaoRetiradaPorIdSolicitacaoRetirada(id);
                    solicitacaoRetiradaModel.setSituacaoOrdemSeparacao(SituacaoOrdemSeparacao.FINALIZADA);
                    solicitacaoDao.gravar(solicitacaoRetiradaModel);
                });
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                esMensagens.adicionarNovoErro("Erro ao atualizar a ordem de separação. " + e.getMessage());
                conexao.rollbackTransaction();
            }
        }
        return esMensagens;
    }

    /**
     * Turns unmet quantities into new requests. The order's items are sorted by request number,
     * and for every item whose requested quantity exceeds the released one, a copy holding the
     * difference is written; for example, requested 10 and released 7 gives a new item for 3.
     * Copies go into an automatic request cloned from the item's request. Consecutive items with
     * the same cost centre and requester share one clone, and a change in either starts another.
     * The clone keeps the old number as numeroOriginal and takes the client's next request number.
     */
    public void gerarDiferencaDosItens(UUID idOrdemSeparacao, Conexao conexao) {
        List<SolicitacaoProdutoModel> itens = new OrdemSeparacaoDAO(conexao).
                listarSolicitacaoProdutoPorIdOrdemSeparacao(idOrdemSeparacao);
        // Sorting by request number keeps items of the same request next to each other, so they
        // share one clone; adjacent items from different requests with the same cost centre and
        // requester also end up in one clone.
        itens = Ordenador.ordenarAsc(itens, new String[]{"solicitacaoRetirada.numero"});
        SolicitacaoRetiradaDAO solicitacaoDao = new SolicitacaoRetiradaDAO(conexao);
        // Starts with an empty request that has no cost centre or requester, so the first item
        // that qualifies always creates a clone.
        SolicitacaoRetiradaModel solicitacao = new SolicitacaoRetiradaModel();
        for (SolicitacaoProdutoModel item : itens) {
            // Quantities are compared as doubles; an item served in full, or above the requested
            // amount, produces nothing.
            if (item.getQuantidadeSolicitada().doubleValue() > item.getQuantidadeAtendida().doubleValue()) {
                if (solicitacao.getCentroCusto() == null || solicitacao.getPessoaSolicitante() == null
                        || !Objects.equals(solicitacao.getCentroCusto().getIdCentroCusto(), item.
                        getSolicitacaoRetirada().getCentroCusto().getIdCentroCusto())
                        || !Objects.equals(solicitacao.getPessoaSolicitante().getIdPessoa(), item.getSolicitacaoRetirada()
                        .getPessoaSolicitante().getIdPessoa())) {
                    solicitacao = item.getSolicitacaoRetirada().clonar();
                    solicitacao.setNumeroOriginal(solicitacao.getNumero());
                    Integer numero = solicitacaoDao.retornaUltimoNumeroPorIdCliente(solicitacao.getIdCliente());
                    solicitacao.setNumero(numero + 1);
                    solicitacao.setOrigem(OrigemSolicitacao.AUTOMATICA);
                    solicitacao.setArquivada(SimNao.N);
                    solicitacao = solicitacaoDao.gravar(solicitacao);
                }
                // The copy is detached from the order and its released quantity is cleared, so it
                // can be picked for a later order.
                SolicitacaoProdutoModel novoItem = item.clonar();
                novoItem.setOrdemSeparacao(null);
                novoItem.setSolicitacaoRetirada(solicitacao);
                novoItem.setQuantidadeAtendida(null);
                novoItem.setQuantidadeSolicitada(item.getQuantidadeSolicitada().subtract(item.getQuantidadeAtendida()));
                novoItem.setOrigem(OrigemSolicitacao.AUTOMATICA);
                // The item sequence is the target request's last sequence plus one, read again for
                // each copy, so copies placed in the same request get consecutive numbers.
                Integer sequencia = solicitacaoDao.retornaUltimoNumeroPorIdSolicitacaoRetirada(
                        novoItem.getSolicitacaoRetirada().getIdSolicitacaoRetirada());
                novoItem.setSequencia(sequencia + 1);
                solicitacaoDao.gravarSolicitacaoProduto(novoItem);
            }
        }
    }

    private EsMensagens gravarMovimentoSaidaModelPelaSolicitacaoProdutoModel(List<SolicitacaoProdutoModel> solicitacoesProdutos, 
            OrdemSeparacaoModel ordem, Conexao conexao) {
        EsMensagens esMensagens = new EsMensagens();
        MovimentoSaidaModel saida = null;
        MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
        MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
        SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
        Integer sequencia = 1;
        for (SolicitacaoProdutoModel solicitacaoProduto : solicitacoesProdutos) {
            // Grouping compares only with the current header, so the item order decides it: two
            // runs of the same deposit and cost centre split by another get separate headers.
            if (saida == null) {
                saida = new MovimentoSaidaModel();
            } else if (!saida.getDeposito().getIdDeposito().equals(solicitacaoProduto.getDeposito().getIdDeposito())) {
                saida = new MovimentoSaidaModel();
            } else if (!saida.getCentroCusto().getIdCentroCusto().
                            equals(solicitacaoProduto.getSolicitacaoRetirada().getCentroCusto().getIdCentroCusto())) {
                saida = new MovimentoSaidaModel();
            }
            // A header is filled and saved only while it has no id, which is the case for one just
            // created above, and the line sequence restarts with it.
            if (saida.getIdMovimentoSaida() == null) {
                saida.setDeposito(solicitacaoProduto.getDeposito());
                saida.setCentroCusto(solicitacaoProduto.getSolicitacaoRetirada().getCentroCusto());
                // The exit date is the order's date with its time set to zero; a missing date
                // leaves the exit date null.
                if (solicitacaoProduto.getOrdemSeparacao().getData() != null) {
                    Date dt = TrataData.ajustaHoraParaZeroHoras(solicitacaoProduto.getOrdemSeparacao().getData());
                    saida.setData(new Timestamp(dt.getTime()));
                } else {
                    saida.setData(null);
                }
                saida.setOrigem(OrigemSaida.SOLICITACAO);
                saida.setIdCliente(ordem.getIdCliente());
                saida.setOrdemSeparacao(ordem);
                // Exit numbers count per client and origin, so exits made from requests run in
                // their own sequence, last plus one.
                Integer numero = saidaDao.retornaUltimoNumeroPorIdClienteEOrigem(
                        ordem.getIdCliente(), OrigemSaida.SOLICITACAO);
                saida.setNumero(numero + 1);
                saida.setEfetivado(true);
                saida = saidaDao.gravar(saida);
                sequencia = 1;
            }
            if (solicitacaoProduto.getSolicitacaoRetirada() != null) {
                saida.setIdCentroCustoVinculado(solicitacaoProduto.getSolicitacaoRetirada().getIdCentroCustoVinculado());
            }
            SaidaProdutoModel produto = new SaidaProdutoModel();
            Timestamp ultimaData = entradaDao.ultimaDataQueEntrouProdutoNoDeposito(
                solicitacaoProduto.getDeposito().getIdDeposito(), ordem.getIdCliente(), solicitacaoProduto.getProduto().getIdProduto());
            int meses = -2;
            if (solicitacaoProduto.getProduto().getTempoHistorico().intValue() > 2) {
                meses = solicitacaoProduto.getProduto().getTempoHistorico().intValue() * -1;
            }
            if (ultimaData == null) {
                ultimaData = TrataData.getAgoraTimestamp();
            }
            Date dataAjustada = TrataData.adicionarMesesToDate(ultimaData, meses);
            Timestamp inicioData = new Timestamp(dataAjustada.getTime());
            // The unit cost is the average entry cost of the product in the deposit over the
            // window ending at the last entry date, and the product's own client id is passed as
            // well. The total is that cost times the released quantity; for example, 3.20 × 5
            // gives 16.00.
            BigDecimal valorUnitario = entradaDao.custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
                ordem.getIdCliente(), solicitacaoProduto.getDeposito().getIdDeposito(),
                solicitacaoProduto.getProduto().getIdProduto(), solicitacaoProduto.getProduto().getIdCliente(),
                new Timestamp(inicioData.getTime()), ultimaData);
            produto.setProduto(solicitacaoProduto.getProduto());
            produto.setQuantidade(solicitacaoProduto.getQuantidadeAtendida());
            produto.setQuantidadeMultiplicador(solicitacaoProduto.getQuantidadeAtendida());
            produto.setValorTotal(valorUnitario.multiply(solicitacaoProduto.getQuantidadeAtendida()));
            produto.setValorUnitario(valorUnitario);
            produto.setSolicitacaoProduto(solicitacaoProduto);
            produto.setMovimentoSaida(saida);
            produto.setSequencia(sequencia);
            produto.setValidade(solicitacaoProduto.getValidade());
            produto = saidaDao.gravarSaidaProduto(produto);
            sequencia++;
            List<EntradaProdutoModel> entradas = 
                    entradaDao.listarProdutoEntradaDisponivelParaOrdemSeparacaoUsandoASaidaProdutoModel(produto, solicitacaoProduto.getLote());
            esMensagens.adicionar(gravarListaSaidaEntrada(entradas, produto, saidaEntradaDao, conexao));
        }
        return esMensagens;
    }

    /**
     * Allocates one exit line against the listed entries, in order, until its quantity is covered.
     * For each entry, the free amount is its quantity minus what allocations already use; the line
     * takes all of it while still short, and otherwise only what remains. Example: a line of 10
     * and entries with 6 and 8 free. The first entry gets 6, leaving 4; at the second, 4 − 8 = −4,
     * so 8 is added back, 4 is allocated and the remainder becomes 0. If the entries run out while
     * quantity remains, an error naming the product is returned, and callers roll back.
     */
    private EsMensagens gravarListaSaidaEntrada(List<EntradaProdutoModel> entradas, SaidaProdutoModel produto,
            SaidaProdutoEntradaDAO saidaEntradaDao, Conexao conexao) {
        EsMensagens esMensagens = new EsMensagens();
        BigDecimal quantidade = produto.getQuantidade();
        // The loop ends as soon as the remainder reaches zero, so later entries are left
        // untouched.
        for (int index = 0; quantidade.doubleValue() > 0 && index < entradas.size(); index++) {
            EntradaProdutoModel entrada = entradas.get(index);
            BigDecimal quantidadeEntrada = entrada.getQuantidade();
            BigDecimal quantidadeSaida = saidaEntradaDao.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(entrada.getIdEntradaProduto());
            quantidadeEntrada = quantidadeEntrada.subtract(quantidadeSaida);
            quantidade = quantidade.subtract(quantidadeEntrada);
            SaidaProdutoEntradaModel item;
            if (quantidade.doubleValue() > 0) {
                item = new SaidaProdutoEntradaModel(produto, entrada, quantidadeEntrada);
            } else {
                quantidade = quantidade.add(quantidadeEntrada);
                item = new SaidaProdutoEntradaModel(produto, entrada, quantidade);
                quantidade = new BigDecimal(0);
            }
            // The line's product is replaced with the entry's product before the name lookup
            // below, so the message names the product of the last entry read, or the line's own
            // product when there were no entries.
            produto.setProduto(entrada.getProduto());
            saidaEntradaDao.gravar(item);
        }
        if (quantidade.doubleValue() > 0D) {
            ProdutoModel prod = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(produto.getProduto().getIdProduto());
            esMensagens.adicionarNovoErro("Quantidade disponível menor que quantidade solicitada do produto "
                    + prod.getNome() + ".");
        }
        return esMensagens;
    }
    
    /**
     * Prints a single order. The order, its item ids and the coat of arms are read over one
     * connection, and a missing coat of arms becomes an empty model so the report still renders.
     * Nothing is written to the response when the order is missing or belongs to another client. A
     * FINALIZADA order uses the Assinatura template and any other state uses the plain one; the
     * parameters carry the order number and the logged-in user's name.
     */
    public void gerarJasperPDF(UUID idOrdemSeparacao, HttpServletResponse response) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<UUID> ids = new ArrayList<>();
        OrdemSeparacaoModel ordem;
        BrasaoModel brasaoModel = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            ordem = ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idOrdemSeparacao);
            if (ordem != null) {
                ids = ordemDao.listarIdSolicitacaoProdutoPorIdOrdemSeparacao(idOrdemSeparacao);
            }
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
        }
        UUID idUsuarioLogado = sessaoJwt.getIdUsuario();
        // The user name is looked up before the order check, so it is fetched even when no report
        // is produced.
        String nomeUsuarioLogado = new ContaControlador().nomeUsuario(idUsuarioLogado);

        if (ordem != null && ordem.getIdCliente().equals(idCliente)) {
            ListaIdSolicitacaoProdutoFormulario formulario2 = new ListaIdSolicitacaoProdutoFormulario();
            formulario2.setIdSolicitacaoProdutos(ids.stream().map((x) -> x.toString()).collect(Collectors.toList()));
            List<GrupoSeparacaoProdutoVO> lista = montarListaParaOrdemSeparaca(formulario2);
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("NUMERO_ORDEM", ordem.getNumero());
            parameters.put("NOME", nomeUsuarioLogado);
            String nomeRelatorio = "OrdemSeparacao.jasper";
            if (ordem.getSituacao().equals(SituacaoOrdemSeparacao.FINALIZADA)) {
                nomeRelatorio = "OrdemSeparacao_Assinatura.jasper";
            }
            new RelatorioControlador().exportJasper(parameters, "/relatorio/ordemseparacao", nomeRelatorio,
                    lista, response, brasaoModel, TipoRelatorio.PDF);
        }
    }

    /**
     * Prints an order's withdrawal term. It uses the same lookup and client check as the
     * single-order print, but has one template for every state and passes the entity name as a
     * parameter, using an empty text when none is given.
     */
    public void gerarTermoRetiradaJasperPDF(UUID idOrdemSeparacao, String nomeEntidade, HttpServletResponse response) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<UUID> ids = new ArrayList<>();
        OrdemSeparacaoModel ordem;
        BrasaoModel brasaoModel = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            ordem = ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idOrdemSeparacao);
            if (ordem != null) {
                ids = ordemDao.listarIdSolicitacaoProdutoPorIdOrdemSeparacao(idOrdemSeparacao);
            }
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
        }
        if (ordem != null && ordem.getIdCliente().equals(idCliente)) {
            ListaIdSolicitacaoProdutoFormulario formulario2 = new ListaIdSolicitacaoProdutoFormulario();
            formulario2.setIdSolicitacaoProdutos(ids.stream().map((x) -> x.toString()).collect(Collectors.toList()));
            List<GrupoSeparacaoProdutoVO> lista = montarListaParaOrdemSeparaca(formulario2);
            if (nomeEntidade == null) {
                nomeEntidade = "";
            }
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("NUMERO_ORDEM", ordem.getNumero());
            parameters.put("NOME_ENTIDADE", nomeEntidade);
            new RelatorioControlador().exportJasper(parameters, "/relatorio/ordemseparacao", "TermoRetirada_Assinatura.jasper",
                    lista, response, brasaoModel, TipoRelatorio.PDF);
        }
    }
    /**
     * Options for the situation filter, taken unchanged from the SituacaoOrdemSeparacao
     * enumeration.
     */
    public List<OpcaoParaSelect> retornarOpcaoSituacoes() {
        return SituacaoOrdemSeparacao.getOpcoes();
    }
    
    /**
     * Prints the order list with the screen's filters: cost centre, date range, situation,
     * archived flag and the all-situations flag. Each order row gets its cost-centre names,
     * requester names and linked cost-centre names, with one query per linked id, and is stamped
     * with the generation time. The header parameters show Sim or Não for the two flags, the dates
     * as dd/MM/yyyy or Não informado, and the user name or Não informado.
     */
    public void gerarJasperPDF(String nomeUsuario, OrdemSeparacaoFormularioListagem formulario, HttpServletResponse response) {
        if (formulario == null) {
            formulario = new OrdemSeparacaoFormularioListagem();
        }
        ComumControlador comum = new ComumControlador();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idCentroCusto = null;
        // The client id for the CENTRO_CUSTO shared table is passed to the query alongside the
        // cost-centre filter.
        UUID idClienteCentroCusto = comum
            .idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
        // A blank or absent cost-centre text means no cost-centre filter; any other text must be a
        // valid UUID or parsing throws.
        if (formulario.getIdCentroCusto() != null && !formulario.getIdCentroCusto().isBlank()) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCusto());
        }
        List<OrdemSeparacaoListagemVO> ordemVo = new ArrayList<>();
        List<String> solicitantes = new ArrayList<>();
        List<String> centros = new ArrayList<>();
        List<String> centrosVinculados = new ArrayList<>();
        List<UUID> idsCentrosVinculado = new ArrayList<>();
        BrasaoModel brasaoModel = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            List<OrdemSeparacaoModel> entradas =
                    new OrdemSeparacaoDAO(conexao).listarAsSolicitacoesParaImpressaoTelaOrdemSeparacao(
                            idCliente, idCentroCusto, idClienteCentroCusto,
                            formulario.dataInicioComoTimestamp(), formulario.dataFimComoTimestamp(),
                            formulario.getSituacao(),
                            formulario.getListarApenasArquivadas(), formulario.getListarTodasSituacoes());

                   
                   for (OrdemSeparacaoModel ordem : entradas) {
                   centros = new OrdemSeparacaoDAO(conexao).listarNomeCentroCustoOrdemSeparacaoOrdenadoPorNumeroSeparacao(
                     ordem.getIdOrdemSeparacao());
                     solicitantes = new OrdemSeparacaoDAO(conexao).listarNomeSolicitanteOrdemSeparacaoOrdenadoPorNumeroSeparacao(
                     ordem.getIdOrdemSeparacao());
                     idsCentrosVinculado = new OrdemSeparacaoDAO(conexao).listarNomeCentroCustoVinculadoOrdemSeparacaoOrdenadoPorNumeroSeparacao(
                     ordem.getIdOrdemSeparacao());
                      // Linked ids that find no cost centre are skipped, so the name list can be
                      // shorter than the id list.
                      for (UUID id : idsCentrosVinculado) {
                     CentroCustoModel centro = new CentroCustoModel();
                        centro = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(id);
                        if (centro != null) {
                            centrosVinculados.add(centro.getNome());
                        }
                     
                    
                }



            
                OrdemSeparacaoListagemVO obj = new OrdemSeparacaoListagemVO(ordem, centros, solicitantes);
                obj.setSituacaoJ(ordem.getSituacao().toString());
                obj.setArquivadaJ(ordem.getArquivada());
                // Every row gets the time the report was built, not any time belonging to the
                // order.
                obj.setDataGeracao(new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss").format(LocalDateTime.now().toDate()));
                obj.gerarCentrosCustosConcatenados();
                obj.gerarSolicitantesConcatenados();
                obj.setCentrosCustosVinculados(centrosVinculados);
                obj.gerarCentrosCustosVinculadosConcatenados();
                ordemVo.add(obj);
                // A fresh list is started for each order so that linked names are not carried from
                // one order into the next.
                centrosVinculados = new ArrayList<>();
                idsCentrosVinculado = new ArrayList<>();
             }
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
        
    }
    
        
        HashMap<String, Object> parameters = new HashMap<>();
        // Sim only when the flag's text is S; null, N or anything else gives Não. The test against
        // N is already implied by the test for S.
        if (formulario.getListarApenasArquivadas() != null && 
                !"N".equals((formulario.getListarApenasArquivadas().toString())) &&
                "S".equals((formulario.getListarApenasArquivadas().toString()))) {
            parameters.put("ARQUIVADA", "Sim");
        } else {
            parameters.put("ARQUIVADA", "Não");
        }
        if (formulario.getListarTodasSituacoes() != null && 
                !"N".equals((formulario.getListarTodasSituacoes().toString())) &&
                "S".equals((formulario.getListarTodasSituacoes().toString()))) {
            parameters.put("TODAS_SITUACOES", "Sim");
        } else {
            parameters.put("TODAS_SITUACOES", "Não");
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Dates are checked on the raw form fields but formatted from their Timestamp conversion.
        if (formulario.getDataInicio() != null) {
            parameters.put("INICIO",dateFormat.format(formulario.dataInicioComoTimestamp()));
        } else {
            parameters.put("INICIO", "Não informado");
        }
        if (formulario.getDataFim() != null) {
            parameters.put("FIM",dateFormat.format(formulario.dataFimComoTimestamp()));
        } else {
            parameters.put("FIM","Não informado");
        }
        if (nomeUsuario != null) {
            parameters.put("NOME_USUARIO",nomeUsuario);
        } else {
            parameters.put("NOME_USUARIO", "Não informado");
        }

        new RelatorioControlador().exportJasper(parameters,
                "/relatorio/ordemseparacao", "Ordem_Separacao_ListagemTela.jasper",
                ordemVo, response, brasaoModel, TipoRelatorio.PDF);
              
                
        }

        /**
         * List-screen variant that calls a DAO query driven by the form's archived-only flag.
         * Unlike carregarTelaListagem it passes no origin. Permission handling and row conversion
         * are the same.
         */
        public OrdemSeparacaoFormularioListagem carregarTelaListagemComOrdensArquivadas(
            OrdemSeparacaoFormularioListagem formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new OrdemSeparacaoFormularioListagem();
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            Pagina<OrdemSeparacaoModel> paginaOrdens =
                    new OrdemSeparacaoDAO(conexao).listarOrdensPaginadoPorIdClienteEPaginaERegistroPorPaginaEApenasArquivadas(
                            idCliente, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
                            formulario.montarFiltro(), idUsuario, idsPapeis, formulario.getListarApenasArquivadas());
            formulario.setPaginaOrdens(converterPaginaOrdemSeparacaoModelParaOrdemSeparacaoListagemVo(paginaOrdens,
                    conexao));
        }
        return formulario;
    }

    /**
     * List-screen variant driven by the form's all-situations flag, with the same permission
     * handling and row conversion and no origin passed.
     */
    public OrdemSeparacaoFormularioListagem carregarTelaListagemComTodasOrdens(
            OrdemSeparacaoFormularioListagem formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new OrdemSeparacaoFormularioListagem();
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            Pagina<OrdemSeparacaoModel> paginaOrdens =
                    new OrdemSeparacaoDAO(conexao).listarSolicitacaoRetiradaPaginadoPorIdClienteEPaginaERegistroPorPaginaETodasOrdens(
                            idCliente, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(),
                            formulario.montarFiltro(), idUsuario, idsPapeis, formulario.getListarTodasSituacoes());
            formulario.setPaginaOrdens(converterPaginaOrdemSeparacaoModelParaOrdemSeparacaoListagemVo(paginaOrdens,
                    conexao));
        }
        return formulario;
    }

    /**
     * Sets the archived flag on each listed order in one transaction. A missing order, an order
     * from another client, or a save that returns null adds an error and stops the loop. Commit
     * and the success message happen only when no error arose. A null form is replaced by an empty
     * one.
     */
    public EsMensagens alterarStatusArquivamentoSolicitacoes(OrdemSeparacaoListagemArquivadaVO formulario) {
        EsMensagens esMensagens = new EsMensagens();
        if (formulario == null) {
            formulario = new OrdemSeparacaoListagemArquivadaVO();
        }
        // The flag is written exactly as received; a null value is not changed to a default here.
        SimNao arquivar = formulario.getArquivada();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            final OrdemSeparacaoDAO ordemDao = new OrdemSeparacaoDAO(conexao);
            try {
                conexao.beginTransaction();
                for (UUID idRecebido : formulario.getListaIds()) {
                    OrdemSeparacaoModel ordem = null;
                    ordem = ordemDao.buscarOrdemSeparacaoPorIdOrdemSeparacao(idRecebido);
                    if (ordem == null || !idCliente.equals(ordem.getIdCliente())) {
                        esMensagens.adicionarNovoErro("Erro ao arquivar ordem. ");
                        break;
                    }
                    ordem.setArquivada(arquivar);
                    ordem = ordemDao.gravar(ordem);
                    if (ordem == null) {
                        esMensagens.adicionarNovoErro("Erro ao arquivar ordem. ");
                        break;
                    }
                }
                if (!esMensagens.contemErro()) {
                    esMensagens.adicionarNovoSucessoAtualizacao();
                    conexao.commitTransaction();
                }
                return esMensagens;
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        return esMensagens;
    }

    
    /**
     * Like the ordered listing above, but it always uses the DAO's default-order query, whatever
     * key is passed.
     */
    public Pagina<SolicitacaoProdutoQuantidadeVO> listarItensSolicitacoesEfetivadasPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenadosPorNomeECodigo(
            String ordenacao,
            FiltrosSolicitacaoProdutoFormulario formulario, HttpServletRequest request) {
        UUID idDeposito = null;
        if (formulario.getIdDepositoString() != null && !formulario.getIdDepositoString().equals("null")) {
            idDeposito = UUID.fromString(formulario.getIdDepositoString());
        }
        UUID idCentroCusto = null;
        if (formulario.getIdCentroCustoString() != null && !formulario.getIdCentroCustoString().equals("null")) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCustoString());
        }
        UUID idSolicitante = null;
        if (formulario.getIdSolicitanteString() != null && !formulario.getIdSolicitanteString().equals("null")) {
            idSolicitante = UUID.fromString(formulario.getIdSolicitanteString());
        }
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
        UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
        UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.DEPOSITO_USUARIO);
        UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.DEPOSITO_PAPEL);
        Pagina<SolicitacaoProdutoModel> paginaProdutos;
            try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaProdutos =
                    new SolicitacaoRetiradaDAO(conexao).listarSolicitacaoProdutoDisponivelPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenacaoPadrao(ordenacao,
                            formulario.getPagina(), formulario.getRegistros(), idCliente, idDeposito,
                            idClienteDepositoUsuario, idClienteDepositoPapel, idCentroCusto, idClienteCentroUsuario,
                            idClienteCentroPapel, idSolicitante, idUsuario, idsPapeis);
            }
        return converterPaginaSolicitacaoProdutoModelParaSolicitacaoProdutoVo(paginaProdutos);
    }

    /**
     * Counterpart that always uses the general ordering query, with the same filters, permission
     * handling and conversion.
     */
    public Pagina<SolicitacaoProdutoQuantidadeVO> listarItensSolicitacoesEfetivadasPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenados(
            String ordenacao,
            FiltrosSolicitacaoProdutoFormulario formulario, HttpServletRequest request) {
        UUID idDeposito = null;
        if (formulario.getIdDepositoString() != null && !formulario.getIdDepositoString().equals("null")) {
            idDeposito = UUID.fromString(formulario.getIdDepositoString());
        }
        UUID idCentroCusto = null;
        if (formulario.getIdCentroCustoString() != null && !formulario.getIdCentroCustoString().equals("null")) {
            idCentroCusto = UUID.fromString(formulario.getIdCentroCustoString());
        }
        UUID idSolicitante = null;
        if (formulario.getIdSolicitanteString() != null && !formulario.getIdSolicitanteString().equals("null")) {
            idSolicitante = UUID.fromString(formulario.getIdSolicitanteString());
        }
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idClienteCentroUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.CENTRO_CUSTO_USUARIO);
        UUID idClienteCentroPapel = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.CENTRO_CUSTO_PAPEL);
        UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.DEPOSITO_USUARIO);
        UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt, 
                TabelasCompartilhadas.DEPOSITO_PAPEL);
        Pagina<SolicitacaoProdutoModel> paginaProdutos;
            try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaProdutos =
                    new SolicitacaoRetiradaDAO(conexao).listarSolicitacaoProdutoDisponivelPorIdDepositoEIdCentroCustoEIdSolicitanteOrdenacao(ordenacao,
                            formulario.getPagina(), formulario.getRegistros(), idCliente, idDeposito,
                            idClienteDepositoUsuario, idClienteDepositoPapel, idCentroCusto, idClienteCentroUsuario,
                            idClienteCentroPapel, idSolicitante, idUsuario, idsPapeis);
            }
        return converterPaginaSolicitacaoProdutoModelParaSolicitacaoProdutoVo(paginaProdutos);
    }

}
