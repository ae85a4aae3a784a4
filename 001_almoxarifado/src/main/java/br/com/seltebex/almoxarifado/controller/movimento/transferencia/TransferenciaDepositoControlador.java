/*
 * Manages stock transfers between two warehouses, where each transfer is stored as an entry
 * movement (origin TRANSFERENCIA) in the destination, linked to an exit movement from the origin.
 * Each public method opens its own Conexao from the session and closes it through
 * try-with-resources. Creating and updating first validate the header and the products, then,
 * inside one transaction, save the exit and its products. For each exit product,
 * gravarListaSaidaEntrada consumes the available origin entries and mirrors them as entry products
 * in the destination, rolling back on any shortfall. Status moves in two steps: the exit is marked
 * efetivado, then the entry. Once either side is efetivado, the transfer can no longer be edited
 * or deleted.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaControlador;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoDAO;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoDAO;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class TransferenciaDepositoControlador {

    /**
     * Suffixes of database constraint names. tratarErro and tratarErroAoExcluir compare them with
     * endsWith against the lowercased constraint name, so a name with a prefix such as a schema
     * still matches. The foreign key one maps to "an exit already uses items of this transfer",
     * and the unique one maps to a duplicate transfer number.
     */
    private static final String FK_SAIDAPRODUTOENTRADA = "fk_saiprodent_entprod";
    private static final String CONSTRAINT_UNIQUE = "ak_movimentoentrada_01";

    /**
     * Session shared by every method. It supplies the client id, the user id and the data behind
     * every Conexao opened here.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public TransferenciaDepositoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by an empty one, so the listing still loads with the form's own
     * defaults. Administrators are queried with a null user id and an empty role list. Other users
     * pass their id and role ids, which the DAO uses to restrict the page. The connection is
     * closed before the models are converted to listing VOs.
     */
    public TransferenciaDepositoFormularioListagem carregarTelaListagem(TransferenciaDepositoFormularioListagem formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new TransferenciaDepositoFormularioListagem();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<OrigemEntrada> origens = new ArrayList<>();
        origens.add(OrigemEntrada.TRANSFERENCIA);

        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();

        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }

        Pagina<MovimentoEntradaModel> paginaTransferencias = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaTransferencias = new MovimentoEntradaDAO(conexao).listarMovimentoEntradaPaginadoPorIdClienteEPaginaERegistroPorPaginaEListaOrigemEntrada(idCliente, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), origens, formulario.montarFiltro(), idUsuario, idsPapeis);
        }
        formulario.setPaginaTransferencias(converterPaginaMovimentoEntradaModelParaTransferenciaDepositoListagemVo(paginaTransferencias));
        return formulario;
    }

    /**
     * Maps each record of the page to a listing VO and keeps the original total count, so
     * pagination still reflects the whole result and not just this page.
     */
    private Pagina<TransferenciaDepositoListagemVO> converterPaginaMovimentoEntradaModelParaTransferenciaDepositoListagemVo(Pagina<MovimentoEntradaModel> paginaTransferencias) {
        List<TransferenciaDepositoListagemVO> transferenciasVo = paginaTransferencias.getRegistros().stream().map(transferencia -> new TransferenciaDepositoListagemVO(transferencia)).collect(Collectors.toList());
        return new Pagina<>(transferenciasVo, paginaTransferencias.getQuantidadeTotal());
    }

    /**
     * Returns a form whose only content is an error message when the transfer is missing or
     * belongs to another client. Otherwise it fills the VO, the product list and the temSaida
     * flag. User names are resolved after the connection is closed, through ContaControlador.
     */
    public TransferenciaDepositoFormulario buscar(UUID idTransferenciaDeposito) {
        TransferenciaDepositoFormulario formulario = new TransferenciaDepositoFormulario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();
        MovimentoEntradaModel transferencia = null;
        List<SaidaProdutoModel> produtos = new ArrayList<>();
        boolean temSaida = false;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            transferencia = new MovimentoEntradaDAO(conexao).buscarEntradaPorIdMovimentoEntrada(idTransferenciaDeposito);
            if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Transferência não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            // temSaida becomes true if some exit already consumed entries of this transfer. Only
            // when that is false does it also query for a return (devolução) of the transfer,
            // which saves the second query whenever the first one succeeds.
            temSaida = new SaidaProdutoEntradaDAO(conexao).existeSaidaEntradaPorIdMovimentoEntrada(idTransferenciaDeposito);
            if (!temSaida) {
                temSaida = new MovimentoEntradaDAO(conexao).existeDevolucaoPorIdMovimentoEntrada(idTransferenciaDeposito);
            }
            // Products are read from the linked exit movement. A transfer without an exit yields
            // an empty product list.
            if (transferencia.getMovimentoSaida() != null) {
                produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoPorIdMovimentoSaida(transferencia.getMovimentoSaida().getIdMovimentoSaida());
            }
        }
        List<TransferenciaProdutoVO> produtosVo = produtos.stream().map(produto -> new TransferenciaProdutoVO(produto)).collect(Collectors.toList());
        TransferenciaDepositoVO trasnferenciaVo = new TransferenciaDepositoVO(transferencia);
        trasnferenciaVo.setUsuarioCriador(new ContaControlador().nomeUsuario(transferencia.getIdUsuarioCriador()));
        trasnferenciaVo.setUsuarioAtualizador(new ContaControlador().nomeUsuario(transferencia.getIdUsuarioAtualizador()));
        trasnferenciaVo.setTemSaida(temSaida);
        formulario.setTransferencia(trasnferenciaVo);
        formulario.setProdutos(produtosVo);
        return formulario;
    }

    /**
     * Método para validar os campos de uma transferência
     * 
     * @param transferencia
     * @param conexao
     * @param request
     * 
     * @return EsMensagens
     */
    public EsMensagens validarTransferenciaDeposito(TransferenciaDepositoVO transferencia, Conexao conexao, HttpServletRequest request) {
        // Every check appends to the same message set and none returns early, so the caller
        // receives all header errors at once.
        EsMensagens esMensagens = new EsMensagens();

        if (transferencia.getIdTipoMovimentacao() == null) {
            esMensagens.adicionarNovoErro("Tipo de movimento é obrigatório.");
        } else {
            // Shared tables may belong to a different client id than the session's. Ownership is
            // therefore compared with the id that idClienteTabelas returns for that table, and the
            // same pattern repeats for deposits, cost centers and people.
            UUID idClienteTipo = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
            TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao).buscarTipoMovimentacaoPorIdTipoMovimentacao(transferencia.getIdTipoMovimentacao());

            if (tipo == null || !tipo.getIdCliente().equals(idClienteTipo)) {
                esMensagens.adicionarNovoErro("Tipo de movimentação não encontrado.");
            } else {
                // The type must exist for the client and must also be of kind TRANSFERENCIA. A
                // valid type of any other kind still gets an error.
                if (!tipo.getTipo().equals(TipoMovimentacao.TRANSFERENCIA)) {
                    esMensagens.adicionarNovoErro("Tipo de movimentação não é válido para a transferência.");
                }
            }
        }

        if (transferencia.getData() == null) {
            esMensagens.adicionarNovoErro("Data é obrigatório.");
        } else {
            // Any date inside a month already closed for the session's client is refused. The
            // message shows the month name taken from the same date.
            boolean mesFechado = new FechamentoDAO(conexao).verificarMesFechado(transferencia.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));
            if (mesFechado) {
                String mes = TrataData.getMonthName(transferencia.getData());

                esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
            }
        }

        if (transferencia.getIdDepositoOrigem() == null) {
            esMensagens.adicionarNovoErro("Depósito de origem é obrigatório.");
        } else {
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(transferencia.getIdDepositoOrigem());

            if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                esMensagens.adicionarNovoErro("Depósito de origem não encontrado.");
            } else {
                // Existence and ownership are checked first. Only for a deposit found for the
                // client is the user's access to it checked, so at most one of the two messages
                // appears.
                if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getIdDepositoOrigem(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito de origem.");
                }
            }
        }

        if (transferencia.getIdDepositoDestino() == null) {
            esMensagens.adicionarNovoErro("Depósito de destino é obrigatório.");
        } else {
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(transferencia.getIdDepositoDestino());

            if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                esMensagens.adicionarNovoErro("Depósito de destino não encontrado.");
            } else {
                if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getIdDepositoDestino(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito de destino.");
                }
            }
        }

        // Objects.equals is also true when both ids are null. Two missing deposits therefore add
        // this message on top of the two "obrigatório" errors.
        if (Objects.equals(transferencia.getIdDepositoDestino(), transferencia.getIdDepositoOrigem())) {
            esMensagens.adicionarNovoErro("Depósito de destino não pode ser o mesmo que o depósito de origem.");
        }

        // The origin cost center is optional. It is validated only when an id is given, first for
        // ownership and then for user access.
        if (transferencia.getIdCentroCustoOrigem() != null) {
            UUID idClienteCentro = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
            CentroCustoModel centro = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(transferencia.getIdCentroCustoOrigem());

            if (centro == null || !centro.getIdCliente().equals(idClienteCentro)) {
                esMensagens.adicionarNovoErro("Centro de custo não é válido.");
            } else {
                if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(transferencia.getIdCentroCustoOrigem(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                }
            }
        }

        if (transferencia.getIdPessoaResponsavel() == null) {
            esMensagens.adicionarNovoErro("Responsável pelo recebimento é obrigatório.");
        } else {
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(transferencia.getIdPessoaResponsavel());

            if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {
                esMensagens.adicionarNovoErro("Responsável pelo recebimento não é válido.");
            }
        }

        // The 10000-character limit is checked only for non-blank text, so a null or blank
        // description always passes.
        if (transferencia.getDescricao() != null && !transferencia.getDescricao().isBlank()) {
            if (transferencia.getDescricao().length() > 10000) {
                esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (10000).");
            }
        }

        // The transport deposit is optional. When it is given, it must exist for the client and be
        // accessible, and it must be flagged virtual: a deposit with virtual N is refused for
        // transport.
        if (transferencia.getIdDepositoTransporte() != null) {
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(transferencia.getIdDepositoTransporte());

            if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                esMensagens.adicionarNovoErro("Depósito de transporte não encontrado.");
            } else {
                if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getIdDepositoTransporte(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito de transporte.");
                } else if (deposito.getVirtual().equals(SimNao.N)) {
                    esMensagens.adicionarNovoErro("Depósito selecionado não pode ser usado para transporte.");
                }
            }
        }

        if (transferencia.getIdPessoaEntrega() == null) {
            esMensagens.adicionarNovoErro("Responsável pela entrega é obrigatório.");
        } else {
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
            PessoaModel pessoa = new PessoaDAO(conexao).buscarPessoaPorIdPessoa(transferencia.getIdPessoaEntrega());

            if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {
                esMensagens.adicionarNovoErro("Responsável pela entrega não é válido.");
            }
        }

        return esMensagens;
    }

    /**
     * Validates the product lines and also mutates each VO: it fills quantidade from
     * quantidadeMultiplicador and the multiplier, which later code reads. The deposit ids come
     * straight from the header and may be null when the header itself failed validation.
     */
    private EsMensagens validarTransferenciaProduto(List<TransferenciaProdutoVO> produtos, Conexao conexao, UUID idDepositoOrigem, UUID idDepositoDestino) {
        EsMensagens esMensagens = new EsMensagens();
        ProdutoDAO produtoDao = new ProdutoDAO(conexao);
        if (produtos.size() == 0) {
            esMensagens.adicionarNovoErro("É necessário selecionar ao menos um produto.");
        }
        for (TransferenciaProdutoVO produto : produtos) {
            // Only lines already saved (with an id) have linked origin entries. For each one, a
            // blocked address in the origin deposit adds one error per affected entry.
            if (produto.getId() != null) {
                List<EntradaProdutoModel> entradasProduto = new SaidaProdutoEntradaDAO(conexao).listarEntradaProdutoPorIdSaidaProduto(produto.getId());
                for (EntradaProdutoModel entradaProduto : entradasProduto) {
                    EnderecoEntradaProdutoModel enderecoEntrada = new EnderecoEntradaProdutoDAO(conexao).buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), entradaProduto.getIdEntradaProduto());
                    if (enderecoEntrada != null && enderecoEntrada.getEnderecoProduto().getDepositoEndereco().getBloqueado().equals(SimNao.S)) {
                        esMensagens.adicionarNovoErro("Endereço do produto " + produto.getNomeProduto() + " esta bloqueado no depósito de origem.");
                    }
                }
            }
            if (produto.getIdProduto() == null) {
                esMensagens.adicionarNovoErro("Produto é obrigatório.");
            } else {
                UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
                ProdutoModel produtoEntrada = produtoDao.buscarProdutoPorIdProduto(produto.getIdProduto());
                if (produtoEntrada == null || !produtoEntrada.getIdCliente().equals(idClienteProduto)) {
                    esMensagens.adicionarNovoErro("produto não encontrado.");
                } else {
                    // The inventory check runs separately for the origin and the destination
                    // deposits, so one product can produce two messages.
                    boolean inventario = produtoDao.verificarProdutoSendoInventariado(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), idDepositoOrigem, produto.getIdProduto());
                    if (inventario) {
                        esMensagens.adicionarNovoErro("Produto '" + produtoEntrada.getNome() + "' está sendo inventariado no depósito de origem.");
                    }
                    inventario = produtoDao.verificarProdutoSendoInventariado(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), idDepositoDestino, produto.getIdProduto());
                    if (inventario) {
                        esMensagens.adicionarNovoErro("Produto '" + produtoEntrada.getNome() + "' está sendo inventariado no depósito de destino.");
                    }
                    if (produtoEntrada.getBloqueado().equals(SimNao.S)) {
                        esMensagens.adicionarNovoErro("Produto '" + produtoEntrada.getNome() + "' está bloqueado no cadastro de produto.");
                    }
                }
            }
            // A null or zero quantity is an error. The doubleValue comparison treats 0, 0.00 and
            // 0E-4 alike, which BigDecimal.equals would not.
            if (produto.getQuantidadeMultiplicador() == null || produto.getQuantidadeMultiplicador().doubleValue() == 0) {
                esMensagens.adicionarNovoErro("Quantidade é obrigatório.");
            } else {
                MultiplicadorProdutoModel multiplicador = null;
                if (produto.getIdMultiplicador() != null) {
                    UUID idClienteMultiplicador = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
                    // The multiplier must belong to the same product and to the client of the
                    // shared multiplier table. On a mismatch the error is added, but a found
                    // multiplier is still used for the quantity below.
                    multiplicador = produtoDao.buscarMultiplicadorProdutoPorIdMultiplicadorProdutoEIdProduto(produto.getIdMultiplicador());
                    if (multiplicador == null || !multiplicador.getProduto().getIdProduto().equals(produto.getIdProduto()) || !multiplicador.getIdCliente().equals(idClienteMultiplicador)) {
                        esMensagens.adicionarNovoErro("Multiplicador não encontrado.");
                    }
                }
                // Example: 3 boxes of a multiplier of 12 give quantidade 36. Without a multiplier,
                // quantidade equals the typed quantity.
                if (multiplicador == null) {
                    produto.setQuantidade(produto.getQuantidadeMultiplicador());
                } else {
                    produto.setQuantidade(produto.getQuantidadeMultiplicador().multiply(multiplicador.getQuantidade()));
                }
            }
            // Unit and total values must be present and non-zero. Their consistency with the
            // quantity is not checked here.
            if (produto.getValorUnitario() == null || produto.getValorUnitario().doubleValue() == 0) {
                esMensagens.adicionarNovoErro("Valor unitário é obrigatório.");
            }
            if (produto.getValorTotal() == null || produto.getValorTotal().doubleValue() == 0) {
                esMensagens.adicionarNovoErro("Valor total é obrigatório.");
            }
        }
        return esMensagens;
    }

    /**
     * Validation runs on the open connection but outside the transaction and returns before any
     * write. Note that it also fills each product VO's quantidade, which the product lists built
     * from the form rely on. Products are split into those with and those without an expiry date,
     * because the latter are first expanded by MovimentoSaidaControlador.
     */
    public EsMensagens cadastrar(TransferenciaDepositoFormulario formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new TransferenciaDepositoFormulario();
        }
        EsMensagens esMensagens = new EsMensagens();
        List<SaidaProdutoModel> produtosComValidade = null;
        List<SaidaProdutoModel> produtosSemValidade = null;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        MovimentoEntradaModel transferencia = new MovimentoEntradaModel();
        List<OrigemEntrada> origens = new ArrayList<>();
        origens.add(OrigemEntrada.TRANSFERENCIA);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(validarTransferenciaDeposito(formulario.getTransferencia(), conexao, request));
            // The deposit ids are read from the form without a null check on getTransferencia,
            // because the header validation above has already dereferenced it.
            esMensagens.adicionar(validarTransferenciaProduto(formulario.getProdutos(), conexao, formulario.getTransferencia().getIdDepositoOrigem(), formulario.getTransferencia().getIdDepositoDestino()));
            if (esMensagens.contemErro()) {
                return esMensagens;
            }
            transferencia = formulario.getTransferencia().popularMovimentoEntradaModelAtravesDoFormulario(transferencia);
            transferencia.setIdCliente(idCliente);
            produtosComValidade = formulario.montarListaSaidaProdutoModelComValidadeAtravesDoFormulario();
            produtosSemValidade = formulario.montarListaSaidaProdutoModelSemValidadeAtravesDoFormulario();

            ProdutoDAO produtoDao = new ProdutoDAO(conexao);
            MovimentoEntradaDAO transferenciaDao = new MovimentoEntradaDAO(conexao);
            MovimentoSaidaModel saida = formulario.getTransferencia().montarMovimentoSaidaAtravezDoMovimentoEntrada(transferencia);
            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            MovimentoSaidaControlador saidaControlador = new MovimentoSaidaControlador(sessaoJwt);
            conexao.beginTransaction();
            try {
                // Exit and entry share one number, equal to the highest number for the client's
                // TRANSFERENCIA entries plus one (for example, last 41 gives 42). Two concurrent
                // inserts can compute the same number, and the unique constraint then surfaces
                // through tratarErro.
                Integer numero = transferenciaDao.retornaUltimoNumeroPorIdClienteEOrigem(idCliente, origens);
                transferencia.setNumero(numero + 1);
                saida.setNumero(numero + 1);
                // The exit is saved first because the entry stores a reference to it.
                saida = saidaDao.gravar(saida);

                transferencia.setMovimentoSaida(saida);
                // The description is persisted on its own and the value returned by the DAO
                // replaces it on the model before the entry is saved.
                if (transferencia.getDescricao() != null) {
                    transferencia.setDescricao(transferenciaDao.gravar(transferencia.getDescricao()));
                }

                // The cost center is detached while the entry is saved, so the entry row is
                // persisted without it, and then restored on the in-memory model. The exit had
                // already been built from the model before this step.
                CentroCustoModel centroCustoOrigem = transferencia.getCentroCusto();
                transferencia.setCentroCusto(null);

                transferencia = transferenciaDao.gravar(transferencia);
                transferencia.setCentroCusto(centroCustoOrigem);

                // Sequence numbers run across both lists without restarting. Two products with an
                // expiry date, followed by one without that expands into three lines, get the
                // numbers 1, 2, 3, 4 and 5.
                int sequencia = 1;

                for (SaidaProdutoModel produto : produtosComValidade) {
                    produto.setSequencia(sequencia);
                    produto.setMovimentoSaida(saida);
                    // The product is reloaded from the database so the saved line and the entry
                    // copies made by gravarListaSaidaEntrada carry the full product model, not
                    // just its id.
                    ProdutoModel prod = produtoDao.buscarProdutoPorIdProduto(produto.getProduto().getIdProduto());
                    produto.setProduto(prod);
                    produto = saidaDao.gravarSaidaProduto(produto);

                    esMensagens.adicionar(gravarListaSaidaEntrada(produto, transferenciaDao, transferencia, conexao));

                    sequencia++;
                }
                List<SaidaProdutoModel> produtosAjustados = new ArrayList<>();

                for (SaidaProdutoModel produto : produtosSemValidade) {
                    // Each product without an expiry date may come back as several exit lines.
                    // Every returned line is numbered, saved and allocated individually.
                    produtosAjustados = saidaControlador.ajustarValidadesSaidaProduto(produto, saida, conexao);

                    for (SaidaProdutoModel produtoAjustado : produtosAjustados) {
                        produtoAjustado.setSequencia(sequencia);
                        produtoAjustado.setMovimentoSaida(saida);
                        ProdutoModel prod = produtoDao.buscarProdutoPorIdProduto(produtoAjustado.getProduto().getIdProduto());
                        produtoAjustado.setProduto(prod);
                        produtoAjustado = saidaDao.gravarSaidaProduto(produtoAjustado);

                        esMensagens.adicionar(gravarListaSaidaEntrada(produtoAjustado, transferenciaDao, transferencia, conexao));
                        sequencia++;
                    }
                }

                // A stock shortfall is reported as a message, not an exception. The commit or
                // rollback is therefore decided here, and a single short product undoes the whole
                // transfer.
                if (esMensagens.contemErro()) {
                    conexao.rollbackTransaction();
                } else {
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoInsercao();
                }
            } catch (Exception e) {
                // Any exception rolls back everything written so far, and tratarErro turns it into
                // a user message.
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        return esMensagens;
    }

    /**
     * Allocates an exit line against origin entries in the order the DAO returns them. Each
     * entry's free balance is its quantity minus what exits already used. Example: 10 requested
     * against free balances of 4 and 8. The first pass gives 10 − 4 = 6, still positive, so all 4
     * are taken. The second gives 6 − 8 = −2, so the 8 is added back to restore 6, the 6 are taken
     * and the remainder becomes 0.
     */
    private EsMensagens gravarListaSaidaEntrada(SaidaProdutoModel produto, MovimentoEntradaDAO transferenciaDao, MovimentoEntradaModel transferencia, Conexao conexao) {
        EsMensagens esMensagens = new EsMensagens();
        BigDecimal quantidade = produto.getQuantidade();
        int index = 0;
        List<EntradaProdutoModel> entradas = transferenciaDao.listarProdutoEntradaDisponivelParaSaidaProdutoModel(produto);
        SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
        EnderecoProdutoDAO enderecoDao = new EnderecoProdutoDAO(conexao);
        EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);

        // The multiplier is reloaded so its quantity is available for the division further down.
        if (produto.getMultiplicador() != null) {
            MultiplicadorProdutoModel multiplicador = new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorIdMultiplicadorProduto(produto.getMultiplicador().getIdMultiplicadorProduto());
            produto.setMultiplicador(multiplicador);
        }

        // The loop stops when the request is covered or the entries run out. Whatever is left is
        // checked after the loop.
        while (quantidade.doubleValue() > 0 && index < entradas.size()) {
            EntradaProdutoModel entrada = entradas.get(index);
            EntradaProdutoModel produtoTransferencia = new EntradaProdutoModel();
            BigDecimal quantidadeEntrada = entrada.getQuantidade();

            BigDecimal quantidadeSaida = saidaEntradaDao.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(entrada.getIdEntradaProduto());

            // The free balance of this entry is its original quantity minus what earlier exits
            // already took from it.
            quantidadeEntrada = quantidadeEntrada.subtract(quantidadeSaida);

            quantidade = quantidade.subtract(quantidadeEntrada);

            SaidaProdutoEntradaModel item;
            if (quantidade.doubleValue() > 0) {
                item = new SaidaProdutoEntradaModel(produto, entrada, quantidadeEntrada);
                produtoTransferencia.setQuantidade(quantidadeEntrada);
            } else {
                // The subtraction went to zero or below, so the balance is added back to recover
                // the still-needed amount. Only that amount is taken, and the remainder is reset
                // to zero to end the loop.
                quantidade = quantidade.add(quantidadeEntrada);
                item = new SaidaProdutoEntradaModel(produto, entrada, quantidade);
                produtoTransferencia.setQuantidade(quantidade);
                quantidade = new BigDecimal(0);
            }

            if (produto.getMultiplicador() != null) {
                // The mirrored entry's package quantity is the units divided by the multiplier
                // quantity, rounded to 4 decimals with HALF_UP. For example, 6 units with a
                // multiplier of 12 give 0.5000. The total then uses this value: 0.5000 × 24.00
                // gives 12.00.
                produtoTransferencia.setQuantidadeMultiplicador(produtoTransferencia.getQuantidade().divide(produto.getMultiplicador().getQuantidade(), 4, RoundingMode.HALF_UP));
                produtoTransferencia.setMultiplicador(produto.getMultiplicador());
            } else {
                produtoTransferencia.setQuantidadeMultiplicador(produtoTransferencia.getQuantidade());
            }

            produtoTransferencia.setMovimentoEntrada(transferencia);
            produtoTransferencia.setProduto(produto.getProduto());
            produtoTransferencia.setValorUnitario(produto.getValorUnitario());
            produtoTransferencia.setValorTotal(produtoTransferencia.getQuantidadeMultiplicador().multiply(produto.getValorUnitario()));
            // Lot, expiry date and supplier are copied from the consumed origin entry, so the
            // destination stock keeps the same traceability as the origin.
            produtoTransferencia.setLoteProduto(entrada.getLoteProduto());
            produtoTransferencia.setValidade(entrada.getValidade());
            if (entrada.getFornecedor() != null) {
                produtoTransferencia.setFornecedor(entrada.getFornecedor());
            }
            // The sequence is this loop's index, starting at 0, so it restarts for every exit line
            // passed to this method.
            produtoTransferencia.setSequencia(index);
            produtoTransferencia = transferenciaDao.gravarEntradaProduto(produtoTransferencia);

            // When the new entry product has no address yet, it is linked automatically only if
            // the destination deposit has exactly one address for this product. With zero or
            // several addresses, it stays without one.
            EnderecoEntradaProdutoModel enderecoEntrada = enderecoEntradaDao.buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(transferencia.getIdCliente(), produtoTransferencia.getIdEntradaProduto());
            if (enderecoEntrada == null) {
                UUID idClienteEndereco = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);

                List<EnderecoProdutoModel> enderecos = enderecoDao.listarEnderecoProdutoPorIdClienteEIdDepositoEIdProduto(idClienteEndereco, transferencia.getDeposito().getIdDeposito(), produto.getProduto().getIdProduto());
                if (enderecos.size() == 1) {
                    enderecoEntrada = new EnderecoEntradaProdutoModel();
                    enderecoEntrada.setEnderecoProduto(enderecos.get(0));
                    enderecoEntrada.setEntradaProduto(produtoTransferencia);
                    enderecoEntrada.setIdCliente(transferencia.getIdCliente());
                    enderecoEntrada = enderecoEntradaDao.gravar(enderecoEntrada);
                }
            }
            // The link row, holding the quantity this exit line took from that origin entry, is
            // saved after the destination entry product.
            saidaEntradaDao.gravar(item);
            index++;
        }

        // A positive remainder means the origin deposit lacked stock. It becomes an error message,
        // and the caller rolls back on it.
        if (quantidade.doubleValue() > 0) {
            ProdutoModel prod = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(produto.getProduto().getIdProduto());
            esMensagens.adicionarNovoErro("Quantidade disponível menor que n° de unidades solicitadas do produto " + prod.getNome() + " no depósito de origem.");
        }
        return esMensagens;
    }

    /**
     * Looks only at the direct cause of the exception. When that cause is not a Hibernate
     * ConstraintViolationException, the cast throws and the outer catch falls back to the generic
     * message, as it does for a null or blank constraint name.
     */
    public EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens.adicionarNovoErro("Já existe uma transferência com o mesmo número.");
                    } else if (constraintName.toLowerCase().endsWith(FK_SAIDAPRODUTOENTRADA)) {
                        esMensagens.adicionarNovoErro("Já existe saída utilizando itens da transferência, alteração não permitida.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao gravar a transferência. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar a transferência. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar a transferência. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar a transferência. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Header and product validation errors are collected first, but the stored transfer is still
     * loaded and checked, and the single early return covers both. The stored deposits and date
     * are checked here, while the form's values were checked in validation, so both months must be
     * open.
     */
    public EsMensagens atualizar(UUID idTransferenciaDeposito, TransferenciaDepositoFormulario formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new TransferenciaDepositoFormulario();
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(validarTransferenciaDeposito(formulario.getTransferencia(), conexao, request));
            esMensagens.adicionar(validarTransferenciaProduto(formulario.getProdutos(), conexao, formulario.getTransferencia().getIdDepositoOrigem(), formulario.getTransferencia().getIdDepositoDestino()));

            MovimentoEntradaDAO transferenciaDao = new MovimentoEntradaDAO(conexao);
            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);

            MovimentoEntradaModel transferencia = transferenciaDao.buscarEntradaPorIdMovimentoEntrada(idTransferenciaDeposito);
            if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Transferência não encontrada.");
            } else if (transferencia.getEfetivado() || transferencia.getMovimentoSaida().getEfetivado()) {
                esMensagens.adicionarNovoErro("Transferência já saiu do depósito de origem. Alteração não permitida.");
            } else if (transferencia.getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getDeposito().getIdDeposito(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao depósito de destino.");
            } else if (transferencia.getDepositoOrigem() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getDepositoOrigem().getIdDeposito(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao depósito de origem.");
            } else if (new FechamentoDAO(conexao).verificarMesFechado(transferencia.getData(), idCliente)) {
                String mes = TrataData.getMonthName(transferencia.getData());
                esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
            }
            if (esMensagens.contemErro()) {
                return esMensagens;
            }
            // Form values are copied onto the loaded model. The exit built from it supplies the id
            // used to load the product lines currently stored.
            transferencia = formulario.getTransferencia().popularMovimentoEntradaModelAtravesDoFormulario(transferencia);
            MovimentoSaidaModel saida = formulario.getTransferencia().montarMovimentoSaidaAtravezDoMovimentoEntrada(transferencia);
            List<SaidaProdutoModel> produtos = saidaDao.buscarSaidaProdutoPorIdMovimentoSaida(saida.getIdMovimentoSaida());
            // Form lines that match a stored id update that stored line in place. Lines without a
            // match become new models, and stored lines missing from the form are deleted.
            List<SaidaProdutoModel> listaProdutosGravar = montarListaProdutosGravar(produtos, formulario.getProdutos());
            List<SaidaProdutoModel> listaProdutosExcluir = montarListaProdutosExclusao(produtos, formulario.getProdutos());
            MovimentoSaidaControlador saidaControlador = new MovimentoSaidaControlador(sessaoJwt);
            SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
            conexao.beginTransaction();
            try {
                if (transferencia.getDescricao() != null) {
                    transferencia.setDescricao(transferenciaDao.gravar(transferencia.getDescricao()));
                }
                // Every allocation is rebuilt from scratch. Address links, destination entry
                // products and exit-entry links are removed before the exit and entry are saved
                // again, and every kept line is then re-allocated.
                new EnderecoEntradaProdutoDAO(conexao).excluirEnderecoEntradaProdutoPorIdClienteEIdMovimentoEntrada(transferencia.getIdCliente(), transferencia.getIdMovimentoEntrada());
                transferenciaDao.apagarEntradaProdutoPorIdMovimentoEntrada(transferencia.getIdMovimentoEntrada());
                saidaEntradaDao.apagarSaidaEntradaPorIdMovimentoSaida(saida.getIdMovimentoSaida());
                saida = saidaDao.gravar(saida);
                transferencia.setMovimentoSaida(saida);
                transferencia = transferenciaDao.gravar(transferencia);
                // Removed lines are deleted after their exit-entry links were cleared above, so no
                // allocation row still points at them.
                for (SaidaProdutoModel produto : listaProdutosExcluir) {
                    saidaDao.excluirSaidaProduto(produto);
                }
                int index = saidaDao.retornaUltimaSequenciaPorIdMovimentoSaida(saida.getIdMovimentoSaida());
                List<SaidaProdutoModel> listaSemValidade = new ArrayList<>();
                for (SaidaProdutoModel produto : listaProdutosGravar) {
                    if (produto.getValidade() != null) {
                        index++;
                        produto.setSequencia(index);
                        produto.setMovimentoSaida(saida);
                        produto = saidaDao.gravarSaidaProduto(produto);
                        esMensagens.adicionar(gravarListaSaidaEntrada(produto, transferenciaDao, transferencia, conexao));
                    } else {
                        listaSemValidade.add(produto);
                    }
                }
                List<SaidaProdutoModel> saidasAjustadas = new ArrayList<>();

                for (SaidaProdutoModel saidaProduto : listaSemValidade) {
                    saidasAjustadas = saidaControlador.ajustarValidadesSaidaProduto(saidaProduto, saida, conexao);

                    for (SaidaProdutoModel saidaAjustada : saidasAjustadas) {
                        index++;
                        saidaAjustada.setMovimentoSaida(saida);
                        saidaAjustada.setSequencia(index);
                        saidaAjustada = saidaDao.gravarSaidaProduto(saidaAjustada);
                        esMensagens.adicionar(gravarListaSaidaEntrada(saidaAjustada, transferenciaDao, transferencia, conexao));

                    }
                }
                // As in cadastrar, a shortfall from any re-allocation rolls back the whole update,
                // including the deletions above.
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
     * Matches form lines to stored lines by id. A new line has a null id, so equals never matches
     * it. Quantities copied from the VO already include the multiplier, because validation filled
     * quantidade.
     */
    private List<SaidaProdutoModel> montarListaProdutosGravar(List<SaidaProdutoModel> produtos, List<TransferenciaProdutoVO> produtosVo) {
        List<SaidaProdutoModel> listaGravar = new ArrayList<>();

        for (TransferenciaProdutoVO produtoVo : produtosVo) {
            SaidaProdutoModel produto = produtos.stream().filter(prod -> prod.getIdSaidaProduto().equals(produtoVo.getId())).findAny().orElse(null);
            if (produto == null) {
                listaGravar.add(produtoVo.montarSaidaProdutoModelAtravesDoFormulario());
            } else {
                produto.setQuantidade(produtoVo.getQuantidade());
                produto.setQuantidadeMultiplicador(produtoVo.getQuantidadeMultiplicador());
                produto.setValorUnitario(produtoVo.getValorUnitario());
                produto.setValorTotal(produtoVo.getValorTotal());
                listaGravar.add(produto);
            }
        }
        return listaGravar;
    }

    /**
     * A stored line is marked for deletion when no form line carries its id.
     */
    private List<SaidaProdutoModel> montarListaProdutosExclusao(List<SaidaProdutoModel> produtos, List<TransferenciaProdutoVO> produtosVo) {
        List<SaidaProdutoModel> listaExcluir = new ArrayList<>();

        for (SaidaProdutoModel produto : produtos) {
            TransferenciaProdutoVO produtoVo = produtosVo.stream().filter(prod -> produto.getIdSaidaProduto().equals(prod.getId())).findAny().orElse(null);

            if (produtoVo == null) {
                listaExcluir.add(produto);
            }
        }
        return listaExcluir;
    }

    /**
     * The checks run in order and stop at the first failure: existence, efetivado, destination
     * access, origin access, cost center access, and closed month. The inventory checks run only
     * when everything before them passed.
     */
    public EsMensagens excluir(UUID idTransferenciaDeposito, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO transferenciaDao = new MovimentoEntradaDAO(conexao);
            MovimentoEntradaModel transferencia = transferenciaDao.buscarEntradaPorIdMovimentoEntrada(idTransferenciaDeposito);
            MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);
            if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Transferência não encontrada.");
            } else if (transferencia.getEfetivado() || (transferencia.getMovimentoSaida() != null && transferencia.getMovimentoSaida().getEfetivado())) {
                esMensagens.adicionarNovoErro("Transferência já saiu do depósito de origem. Exclusão não permitida.");
            } else if (transferencia.getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getDeposito().getIdDeposito(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao depósito de destino.");
            } else if (transferencia.getDepositoOrigem() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getDepositoOrigem().getIdDeposito(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao depósito de origem.");
            } else if (transferencia.getCentroCusto() != null && !new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(transferencia.getCentroCusto().getIdCentroCusto(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
            } else {
                boolean mesFechado = new FechamentoDAO(conexao).verificarMesFechado(transferencia.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));
                if (mesFechado) {
                    String mes = TrataData.getMonthName(transferencia.getData());
                    esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
                } else {
                    // The entry side is checked against the destination. When an exit exists, its
                    // own result replaces the flag, which then decides the origin message.
                    boolean inventario = transferenciaDao.verificarMovimentoEntradaTemProdutoSendoInventariado(transferencia.getIdCliente(), idTransferenciaDeposito);
                    if (inventario) {
                        esMensagens.adicionarNovoErro("Transferência contem produto(s) sendo inventariado(s) no depósito de destino. Exclusão não permitida.");
                    }
                    if (transferencia.getMovimentoSaida() != null) {
                        inventario = saidaDao.verificarMovimentoSaidaTemProdutoSendoInventariado(transferencia.getIdCliente(), transferencia.getMovimentoSaida().getIdMovimentoSaida());
                    }
                    if (inventario) {
                        esMensagens.adicionarNovoErro("Transferência contem produto(s) sendo inventariado(s) no depósito de origem. Exclusão não permitida.");
                    }
                }
            }
            if (esMensagens.contemErro()) {
                return esMensagens;
            }
            EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);
            conexao.beginTransaction();
            try {
                // Children are deleted before their parents: address links, entry products and the
                // entry, then exit-entry links, exit products and the exit that the entry
                // referenced.
                enderecoEntradaDao.excluirEnderecoEntradaProdutoPorIdClienteEIdMovimentoEntrada(transferencia.getIdCliente(), idTransferenciaDeposito);
                transferenciaDao.apagarEntradaProdutoPorIdMovimentoEntrada(idTransferenciaDeposito);
                transferenciaDao.excluir(transferencia);

                if (transferencia.getMovimentoSaida() != null) {
                    new SaidaProdutoEntradaDAO(conexao).apagarSaidaEntradaPorIdMovimentoSaida(transferencia.getMovimentoSaida().getIdMovimentoSaida());
                    saidaDao.apagarSaidaProdutoPorIdMovimentoSaida(transferencia.getMovimentoSaida().getIdMovimentoSaida());
                    saidaDao.excluir(transferencia.getMovimentoSaida());
                }

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                // A foreign-key violation here is reported as "an exit already uses items of this
                // transfer". Other failures get a generic message.
                esMensagens.adicionar(tratarErroAoExcluir(e));
            }
        }
        return esMensagens;
    }

    private EsMensagens tratarErroAoExcluir(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        try {
            // Same cast and fallback scheme as tratarErro, but only the exit-entry foreign key
            // gets a specific message.
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(FK_SAIDAPRODUTOENTRADA)) {
                        esMensagens.adicionarNovoErro("Já existe saída utilizando itens da transferência, exclusão não permitida.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao excluir a transferência. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao excluir a transferência. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao excluir a transferência. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao excluir a transferência. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Lists transfers not yet returned for a combo box, with the same user and role restriction as
     * the listing screen. campoTextoAuxiliar, when filled, must parse as a UUID: it holds a
     * movement type whose category narrows the search.
     */
    public Pagina<OpcaoParaSelect> listaTransferenciaDisponiveisDevolucaoPaginada(BuscaComboFormulario formulario, HttpServletRequest request) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();

        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }

        CategoriaClassificacao categoria = null;
        Pagina<OpcaoParaSelect> opcoes = null;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO transferenciaDao = new MovimentoEntradaDAO(conexao);
            if (formulario.getCampoTextoAuxiliar() != null && !formulario.getCampoTextoAuxiliar().isBlank()) {
                TipoMovimentacaoModel tipo = new TipoMovimentacaoDAO(conexao).buscarTipoMovimentacaoPorIdTipoMovimentacao(UUID.fromString(formulario.getCampoTextoAuxiliar()));
                if (tipo != null) {
                    categoria = tipo.getCategoria();
                }
            }
            opcoes = transferenciaDao.listarMovimentoEntradaTransferenciaNaoDevolvidaPorIdClienteELikeNumero(idCliente, formulario.getNome(), idUsuario, idsPapeis, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), categoria);
        }
        // On page 1, an already selected transfer that is not among the returned options is
        // appended, so the combo can still display the current value.
        if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1) && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaTransferenciaDefault(formulario.idAuxiliarComoUUID()));
        }
        return opcoes;
    }

    /**
     * The entry side is checked first, and the exit side is queried only when the entry has no
     * product under inventory.
     */
    public boolean verificarTransferenciaTemProdutoSendoInventariado(UUID idTransferencia) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO transferenciaDao = new MovimentoEntradaDAO(conexao);
            MovimentoEntradaModel transferencia = transferenciaDao.buscarEntradaPorIdMovimentoEntrada(idTransferencia);
            boolean inventario = transferenciaDao.verificarMovimentoEntradaTemProdutoSendoInventariado(idCliente, transferencia.getIdMovimentoEntrada());
            if(!inventario && transferencia.getMovimentoSaida() != null) {
                inventario = new MovimentoSaidaDAO(conexao).verificarMovimentoSaidaTemProdutoSendoInventariado(idCliente, transferencia.getMovimentoSaida().getIdMovimentoSaida());
            }
            return inventario;
        }
    }

    /**
     * Returns at most one option, labeled with the transfer number. The list is empty when the
     * transfer is missing or belongs to another client.
     */
    public List<OpcaoParaSelect> buscarListaTransferenciaDefault(UUID idTransferencia) {
        MovimentoEntradaModel entrada = new MovimentoEntradaModel();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            entrada = entradaDao.buscarEntradaPorIdMovimentoEntrada(idTransferencia);
        }
        List<OpcaoParaSelect> retorno = new ArrayList<>();
        if (entrada != null && entrada.getIdCliente().equals(idCliente)) {
            retorno.add(new OpcaoParaSelect(entrada.getIdMovimentoEntrada(), entrada.getNumero().toString()));
        }
        return retorno;
    }

    /**
     * The barcode identifies a product multiplier (package) in the shared multiplier table. A line
     * is built only when the product has available entries in the given deposit and cost center.
     * It represents one package, with quantidade equal to the multiplier quantity and values of
     * 0.01. The method returns null when the barcode is unknown or no entry is available.
     */
    public TransferenciaProdutoVO montarTransferenciaProdutoPeloCodigoBarrasProduto(String codigoBarras, UUID idDeposito, UUID idCentroCusto) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idClienteMultiplicador = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
        List<EntradaProdutoModel> entradas = new ArrayList<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MultiplicadorProdutoModel multiplicador = new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorCodigoBarrasEIdCliente(codigoBarras, idClienteMultiplicador);
            if (multiplicador != null) {
                entradas = new MovimentoEntradaDAO(conexao).listarProdutoEntradaDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(idCliente, idDeposito, idCentroCusto, multiplicador.getProduto().getIdProduto());
                if (entradas != null && entradas.size() > 0) {
                    // The available quantity comes from MovimentoEntradaControlador for the same
                    // deposit, cost center and product, and is shown on the line.
                    BigDecimal disponivel = new MovimentoEntradaControlador(sessaoJwt).quantidadeProdutoDisponivelPorIdDepositoEIdCentroCusto(idDeposito, idCentroCusto, multiplicador.getProduto().getIdProduto());
                    TransferenciaProdutoVO saida = new TransferenciaProdutoVO();
                    ProdutoModel produto = multiplicador.getProduto();
                    if (produto.getDescricao() != null) {
                        saida.setDescricaoProduto(produto.getDescricao().getDescricao());
                    }
                    saida.setIdMultiplicador(multiplicador.getIdMultiplicadorProduto());
                    saida.setIdProduto(produto.getIdProduto());
                    saida.setNomeProduto(produto.getNome());
                    saida.setQuantidade(multiplicador.getQuantidade());
                    saida.setQuantidadeMultiplicador(new BigDecimal(1));
                    saida.setValorTotal(new BigDecimal("0.01"));
                    saida.setValorUnitario(new BigDecimal("0.01"));
                    saida.setQuantidadeDisponivel(disponivel);
                    return saida;
                }
            }
        }
        return null;
    }

    /**
     * Builds a PDF report and writes it to the response. When the transfer is missing or belongs
     * to another client, nothing is written. For a found transfer, the exit is read without a null
     * check, and the coat of arms falls back to an empty BrasaoModel.
     */
    public void gerarJasperPDF(UUID idMovimentoTransferencia, String nome, Boolean imprimirDescricaoProd, String cliente, HttpServletResponse response) {
        MovimentoEntradaModel transferencia = null;
        List<SaidaProdutoModel> produtos = new ArrayList<>();
        List<SaidaProdutoModel> produto = new ArrayList<>();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idUsuarioLogado = sessaoJwt.getIdUsuario();
        String nomeUsuarioLogado = new ContaControlador().nomeUsuario(idUsuarioLogado);
        BrasaoModel brasaoModel = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            transferencia = new MovimentoEntradaDAO(conexao).buscarEntradaPorIdMovimentoEntrada(idMovimentoTransferencia);
            if (transferencia != null) {
                produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoPorIdMovimentoSaida(transferencia.getMovimentoSaida().getIdMovimentoSaida());
            }
            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
        }
        // When descriptions are not wanted, they are cleared only on the product objects loaded
        // for the report, after the connection has already been closed.
        for (SaidaProdutoModel item : produtos) {
            if (!imprimirDescricaoProd) {
                item.getProduto().setDescricao(null);
            }
            produto.add(item);
        }

        if (transferencia != null && transferencia.getIdCliente().equals(idCliente)) {
            MovimentoTransferenciaRelatorioVO transferenciaVo = new MovimentoTransferenciaRelatorioVO(transferencia, produto);
            List<MovimentoTransferenciaRelatorioVO> transferenciass = new ArrayList<>();
            transferenciass.add(transferenciaVo);

            // NOME holds the logged-in user's name, while NOME_USUARIO and NOME_ENTIDADE come from
            // the caller's arguments.
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("NUMERO_MOVIMENTO", transferencia.getNumero());
            parameters.put("NOME", nomeUsuarioLogado);
            parameters.put("NOME_USUARIO", nome);
            parameters.put("NOME_ENTIDADE", cliente);
            new RelatorioControlador().exportJasper(parameters, "/relatorio/movimento/transferencia", "MovimentoTransferencia.jasper", transferenciass, response, brasaoModel, TipoRelatorio.PDF);

        }
    }

    /**
     * Returns null both for a missing transfer and for one owned by another client.
     */
    public TransferenciaStatusVO buscarStatus(UUID idTransferenciaDeposito) {
        MovimentoEntradaModel transferencia = null;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            transferencia = new MovimentoEntradaDAO(conexao).buscarEntradaPorIdMovimentoEntrada(idTransferenciaDeposito);
        }
        if (transferencia != null && transferencia.getIdCliente().equals(idCliente)) {
            return new TransferenciaStatusVO(transferencia);
        }
        return null;
    }

    /**
     * Advances a transfer one step. While the exit is pending, it marks the exit efetivado, which
     * needs access to the origin and, when given, to the transport deposit. Once the exit is done,
     * it marks the entry efetivado, which needs access to the destination. An already efetivado
     * transfer returns with no message.
     */
    public EsMensagens avancarStatus(UUID idTransferenciaDeposito, UUID idDepositoTransporte, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaModel transferencia = new MovimentoEntradaDAO(conexao).buscarEntradaPorIdMovimentoEntrada(idTransferenciaDeposito);
            if (transferencia == null || !transferencia.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Transferência não encontrada.");
            }
            // A transfer owned by another client continues past here with an error recorded. That
            // error then stops the status change further down.
            if (transferencia == null) {
                return esMensagens;
            }
            if (transferencia != null && transferencia.getCentroCusto() != null) {
                if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(transferencia.getCentroCusto().getIdCentroCusto(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                }
            }
            List<SaidaProdutoModel> produtos = new MovimentoSaidaDAO(conexao).buscarSaidaProdutoPorIdMovimentoSaida(transferencia.getMovimentoSaida().getIdMovimentoSaida());

            // Any blocked address of an origin entry used by the exit adds an error and stops the
            // advance.
            for (SaidaProdutoModel produto : produtos) {
                List<EntradaProdutoModel> entradasProduto = new SaidaProdutoEntradaDAO(conexao).listarEntradaProdutoPorIdSaidaProduto(produto.getIdSaidaProduto());
                for (EntradaProdutoModel entradaProduto : entradasProduto) {
                    EnderecoEntradaProdutoModel enderecoEntrada = new EnderecoEntradaProdutoDAO(conexao).buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), entradaProduto.getIdEntradaProduto());
                    if (enderecoEntrada != null && enderecoEntrada.getEnderecoProduto().getDepositoEndereco().getBloqueado().equals(SimNao.S)) {
                        esMensagens.adicionarNovoErro("Endereço do produto " + entradaProduto.getProduto().getNome() + " esta bloqueado no depósito de origem.");
                    }
                }
            }

            if (!esMensagens.contemErro() && !transferencia.getEfetivado()) {
                MovimentoSaidaModel saida = transferencia.getMovimentoSaida();
                if (!saida.getEfetivado()) {
                    // By operator precedence this reads: (transport accessible, or no transport
                    // given) and origin deposit present and accessible.
                    if ((idDepositoTransporte != null && new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(idDepositoTransporte, request) || idDepositoTransporte == null) && (saida.getDeposito() != null && new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(saida.getDeposito().getIdDeposito(), request))) {
                        saida.setEfetivado(true);
                        // A transport deposit is attached only when it is virtual. Otherwise it is
                        // ignored without a message.
                        if (idDepositoTransporte != null) {
                            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(idDepositoTransporte);
                            if (deposito.getVirtual().equals(SimNao.S)) {
                                transferencia.setDepositoTransporte(deposito);
                            }
                        }
                    } else {
                        esMensagens.adicionarNovoErro("Sem acesso ao depósito de origem ou de transporte.");
                        return esMensagens;
                    }
                } else {
                    if (!transferencia.getEfetivado() && transferencia.getDeposito() != null && new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(transferencia.getDeposito().getIdDeposito(), request)) {
                        transferencia.setEfetivado(true);
                    } else {
                        esMensagens.adicionarNovoErro("Sem acesso ao depósito de destino.");
                        return esMensagens;
                    }
                }
                conexao.beginTransaction();
                try {
                    // On the first step only the exit is saved, plus the entry when it carries a
                    // transport deposit, whether that was set now or earlier. On the second step
                    // the entry is saved.
                    if (!transferencia.getEfetivado()) {
                        saida = new MovimentoSaidaDAO(conexao).gravar(saida);
                        if (transferencia.getDepositoTransporte() != null) {
                            transferencia = new MovimentoEntradaDAO(conexao).gravar(transferencia);
                        }
                    } else {
                        transferencia = new MovimentoEntradaDAO(conexao).gravar(transferencia);
                    }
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
     * Decides whether the user may perform the next step. That step needs the origin deposit while
     * the exit is pending and the destination once the exit is done. The method returns false for
     * a missing, foreign or completed transfer.
     */
    public boolean possoAvancarStatus(UUID idTransferenciaDeposito, HttpServletRequest request) {
        boolean acesso = false;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idClienteDepositoUsuario = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_USUARIO);
        UUID idClienteDepositoPapel = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO_PAPEL);
        List<UUID> idsPapeis = new ArrayList<>();
        idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaModel transferencia = new MovimentoEntradaDAO(conexao).buscarEntradaPorIdMovimentoEntrada(idTransferenciaDeposito);
            if (transferencia != null && transferencia.getIdCliente().equals(idCliente) && !transferencia.getEfetivado()) {
                MovimentoSaidaModel saida = transferencia.getMovimentoSaida();
                DepositoModel deposito = null;
                if (!saida.getEfetivado()) {
                    deposito = saida.getDeposito();
                } else {
                    if (!transferencia.getEfetivado()) {
                        deposito = transferencia.getDeposito();
                    }
                }
                if (deposito != null) {
                    // A direct user–deposit link grants access first. Otherwise the user's roles
                    // are tried one at a time until a role–deposit link is found.
                    acesso = new DepositoDAO(conexao).buscarDepositoUsuarioPorIdUsuarioEIdDepositoEIdCliente(sessaoJwt.getIdUsuario(), deposito.getIdDeposito(), idClienteDepositoUsuario) != null;
                    if (!acesso && idsPapeis != null) {
                        int index = 0;
                        while (index < idsPapeis.size() && !acesso) {
                            acesso = new DepositoDAO(conexao).buscarDepositoPapelPorIdPapelEIdDepositoEIdCliente(idsPapeis.get(index), deposito.getIdDeposito(), idClienteDepositoPapel) != null;
                            index++;
                        }
                    }
                }
            }
        }
        return acesso;
    }

}
