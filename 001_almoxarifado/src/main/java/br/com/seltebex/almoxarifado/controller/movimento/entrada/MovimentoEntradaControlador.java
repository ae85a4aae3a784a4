/*
 * Manages stock entry movements for the client in the session. It lists, loads, validates,
 * creates, updates and deletes entries together with their product lines, storage-address links
 * and attachments, and it answers balance and unit-cost queries used by the entry and exit
 * screens. Most public methods open their own Conexao from the session; the overloads that take a
 * Conexao work inside the caller's connection and transaction instead. Every write follows the
 * same order: collect validation messages into EsMensagens, return early if any is an error, then
 * begin a transaction, persist, and commit or roll back. When an immediate exit is requested, an
 * exit movement is built from the same form and saved in that same transaction, drawing quantities
 * from entry lines in the order the DAO returns them.
 */
package br.com.seltebex.almoxarifado.controller.movimento.entrada;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.integracao.movimentoentrada.DadosIntegracaoMovimentoEntradaVO;
import br.com.seltebex.almoxarifado.controller.integracao.movimentoentrada.MoviementoEntradaContabilidadeWebControlador;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaVO;
import br.com.seltebex.almoxarifado.controller.permissao.PermissaoControlador;
import br.com.seltebex.almoxarifado.controller.produto.ProdutoControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.consulta.razao.ConsultaRazaoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoDAO;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoModel;
import br.com.seltebex.almoxarifado.model.mensagem.validade.ConfiguracaoMensagemValidadeDAO;
import br.com.seltebex.almoxarifado.model.movimento.MovimentoHistoricoModel;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoDAO;
import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaMovimento;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaVinculadaSaida;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaAnexoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDescricaoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaDAO;
import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaDAO;
import br.com.seltebex.almoxarifado.model.pessoa.PessoaModel;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorDAO;
import br.com.seltebex.almoxarifado.model.pessoa.fornecedor.FornecedorModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoBusinessException;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the session, so the client and user ids are read from it on each call
 * instead of being cached in fields.
 */
public class MovimentoEntradaControlador {

    /**
     * Used only by the attachment insert and delete paths; the other failure paths print the stack
     * trace instead.
     */
    private static final Logger log = LoggerFactory.getLogger(MovimentoEntradaControlador.class);

    /**
     * Suffix matched against the lowercased name of the violated constraint in
     * tratarErroAoExcluir; any constraint ending with it is reported as an entry line still used
     * by an exit.
     */
    private static final String IDENTRADAPRODUTO = "identradaproduto";
    /**
     * Suffix of the foreign key from exit-entry links to entry lines. Both error mappers translate
     * a violation of it into the "already used by an exit" message.
     */
    private static final String FK_SAIDAPRODUTOENTRADA = "fk_saiprodent_entprod";
    /**
     * Suffix of the unique key on entries. tratarErro reports a violation of it as a duplicate
     * entry number, which is the case when a computed number (last number plus one) is already
     * taken.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_movimentoentrada_01";
    /**
     * Bytes in one megabyte (1024 × 1024), used to turn an attachment's byte count into megabytes
     * before comparing it with the configured limit.
     */
    private static final long MEGABYTE = 1048576;
    /**
     * Attachment size limit in megabytes, used when the client configuration has no maximum set.
     */
    private static final int TAMANHO_PADRAO_ARQUIVO = 5;

    /**
     * Passed by atualizar, so updates always validate as ordinary movements: the supplier is
     * required and products under inventory are rejected.
     */
    private static final Boolean MOVIMENTO_POR_INVENTARIO = false;
    /**
     * Entry type id that, for fuel-category movement types, makes the convênio fields mandatory in
     * validarConvenioObrigatorioParaEntradaCombustivel.
     */
    private static final Integer ID_TIPO_ENTRADA_COMBUSTIVEL_CONVENIOS = 2;
    /**
     * Scale of the weighted average cost returned by custoMedioPonderadoEstoque and of the
     * division in SaldoValorizado.
     */
    private static final int CASAS_DECIMAIS_VALOR_UNITARIO_PONDERADO = 4;
    /**
     * Scale of the average cost computed over recent entries.
     */
    private static final int CASAS_DECIMAIS_VALOR_UNITARIO_ENTRADAS_RECENTES = 2;
    /**
     * Smallest unit value the cost methods return. Lower or missing averages are replaced by it,
     * except in the no-inventory variant of the recent-entries cost, which returns null instead.
     */
    private static final BigDecimal PISO_VALOR_UNITARIO = new BigDecimal("0.01");

    /**
     * Caller's session, the source of the client id, the user id and the connection used by every
     * query.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public MovimentoEntradaControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Fills the listing form with one page of entries whose origin is among the entry-screen
     * origins and that match the form's filter. Administrators pass a null user id and an empty
     * role list to the DAO; other users pass their own user id and role ids. A null form is
     * replaced by a new one, so the query uses whatever page settings a fresh form starts with.
     */
    public MovimentoEntradaFormularioListagem carregarTelaListagem(MovimentoEntradaFormularioListagem formulario, HttpServletRequest request) {

        if (formulario == null) {
            formulario = new MovimentoEntradaFormularioListagem();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        Pagina<EntradaMovimento> paginaEntradas;
        boolean admin = new PermissaoControlador(sessaoJwt).verificarSeEhAdministrador(request);
        UUID idUsuario = null;
        List<UUID> idsPapeis = new ArrayList<>();

        // The admin check and the role lookup each build their own PermissaoControlador from the
        // same session and request.
        if (!admin) {
            idUsuario = sessaoJwt.getIdUsuario();
            idsPapeis = new PermissaoControlador(sessaoJwt).buscarIdPapeisUsuario(request);
        }

        // The connection is closed before the page is converted, so the VO mapping can only rely
        // on data the DAO has already loaded.
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO dao = new MovimentoEntradaDAO(conexao);
            paginaEntradas = dao.listagemMovimentoEntradaPaginadoPorIdClienteEPaginaERegistroPorPaginaEListaOrigemEntrada(
                idCliente,
                formulario.getNumeroPaginaAtual(),
                formulario.getRegistrosPorPagina(),
                OrigemEntrada.getOpcoesTelaEntrada(),
                formulario.montarFiltro(),
                idUsuario,
                idsPapeis);
        }

        formulario.setPaginaEntradas(converterPaginaMovimentoEntradaModelParaMovimentoEntradaListagemVo(paginaEntradas));

        return formulario;
    }

    /**
     * Maps each EntradaMovimento on the page to a listing VO while keeping the DAO's total count,
     * so paging still reflects every matching entry and not just the rows on this page.
     */
    private Pagina<MovimentoEntradaListagemVO> converterPaginaMovimentoEntradaModelParaMovimentoEntradaListagemVo(Pagina<EntradaMovimento> paginaEntradas) {
        List<MovimentoEntradaListagemVO> entradasVo = paginaEntradas.getRegistros().stream().map(entrada -> new MovimentoEntradaListagemVO(entrada)).collect(Collectors.toList());
        return new Pagina<>(entradasVo, paginaEntradas.getQuantidadeTotal());
    }

    /**
     * Lists the exits linked to an entry, each enriched with its immediate-exit entry id and, when
     * that immediate exit has a linked cost centre, the centre's name. Returns an empty list when
     * the entry does not exist or belongs to another client. Any exception is printed and rethrown
     * wrapped in a RuntimeException with a fixed message.
     */
    public List<EntradaVinculadaSaida> buscarEntradaComSaida(UUID idMovimentoEntrada){
        List<EntradaVinculadaSaida> saidas = new ArrayList<>();
        List<EntradaVinculadaSaida> saidasComSaidaImediata = new ArrayList<>();

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

         try (Conexao conexao = new Conexao(sessaoJwt)) {
             MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
             MovimentoEntradaModel entrada = entradaDao.buscarEntradaPorIdMovimentoEntrada(idMovimentoEntrada);

             if (entrada == null || !entrada.getIdCliente().equals(idCliente)) {
                 return saidasComSaidaImediata;
             }

             saidas = entradaDao.listarEntradaComSaida(idMovimentoEntrada);
             MovimentoSaidaModel movimentoSaidaModel= null;

            // Every linked exit ends up in the result; the only difference between the branches
            // below is whether the immediate-exit entry id is copied from the exit found or set to
            // null.
            for (EntradaVinculadaSaida saida : saidas) {

                movimentoSaidaModel = entradaDao.buscarMovimentoSaidaImediataPorIdMovimentoSaida(saida.getIdMovimentoSaida());

                // A linked cost-centre id that no longer resolves simply leaves the name unset
                // instead of failing the whole list.
                if (movimentoSaidaModel != null && movimentoSaidaModel.getIdCentroCustoVinculado() != null) {
                    CentroCustoModel centroCustoVinculado = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(movimentoSaidaModel.getIdCentroCustoVinculado());
                    if (centroCustoVinculado != null) {
                        saida.setNomeCentroCusto(centroCustoVinculado.getNome());
                    }
                }

                if(movimentoSaidaModel != null){
                    saida.setIdEntradaSaidaImediata(movimentoSaidaModel.getIdEntradaSaidaImediata());
                    saidasComSaidaImediata.add(saida);
                }else{
                    saida.setIdEntradaSaidaImediata(null);
                    saidasComSaidaImediata.add(saida);
                }
                movimentoSaidaModel = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException("Erro ao listar as saídas vinculadas à entrada.", e);
        }

        return saidasComSaidaImediata;
    }

    /**
     * Loads an entry for the detail screen: the header VO with creator and updater names, its
     * lines, attachment metadata without file content, whether any exit has already consumed its
     * lines, and the movement type of its immediate exit if there is one. A missing entry, or one
     * owned by another client, returns a form that holds only the error message.
     */
    public MovimentoEntradaFormulario buscar(UUID idMovimentoEntrada) {

        MovimentoEntradaFormulario formulario = new MovimentoEntradaFormulario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        MovimentoEntradaModel entrada;
        MovimentoSaidaModel movimentacaoSaidaImediata = new MovimentoSaidaModel();
        UUID idTipoMovimentoSaidaImediata = null;
        List<EntradaProdutoModel> produtos;
        List<MovimentoEntradaAnexoModel> anexos;
        EsMensagens esMensagens = new EsMensagens();
        boolean temSaida = false;

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            entrada = entradaDao.buscarEntradaPorIdMovimentoEntrada(idMovimentoEntrada);

            if (entrada == null || !entrada.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Entrada não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
            // This flag goes to the VO as temSaida; atualizar refuses changes when the same check
            // is true.
            temSaida = saidaEntradaDao.existeSaidaEntradaPorIdMovimentoEntrada(idMovimentoEntrada);

            produtos = entradaDao.buscarEntradaProdutoPorIdMovimentoEntrada(idMovimentoEntrada);
            anexos = entradaDao.buscarMovimentoEntradaAnexoSemConteudoPorIdMovimentoEntrada(idCliente, idMovimentoEntrada);

            movimentacaoSaidaImediata = entradaDao.buscarMovimentoSaidaImediataPorIdMovimentoEntrada(entrada.getIdMovimentoEntrada());

            // When there is no immediate exit, the type id stays null on the VO.
            if (movimentacaoSaidaImediata != null) {
                idTipoMovimentoSaidaImediata = movimentacaoSaidaImediata.getTipoMovimentacao().getIdTipoMovimentacao();
            }
        }

        // Conversion runs after the connection is closed, using only the lists loaded above.
        List<EntradaProdutoVO> produtosVo = produtos.stream().map(produto -> new EntradaProdutoVO(produto)).collect(Collectors.toList());
        List<MovimentoEntradaAnexoVO> anexosVo = anexos.stream().map(anexo -> new MovimentoEntradaAnexoVO(anexo)).collect(Collectors.toList());

        MovimentoEntradaVO entradaVo = new MovimentoEntradaVO(entrada);
        // Creator and updater names come from ContaControlador, each lookup through a new
        // instance.
        entradaVo.setUsuarioCriador(new ContaControlador().nomeUsuario(entrada.getIdUsuarioCriador()));
        entradaVo.setUsuarioAtualizador(new ContaControlador().nomeUsuario(entrada.getIdUsuarioAtualizador()));
        entradaVo.setTemSaida(temSaida);
        entradaVo.setIdTipoMovimentacaoSaida(idTipoMovimentoSaidaImediata);

        // Integration data is fetched only for entries flagged S. An IllegalStateException from
        // that lookup becomes a warning on the form, and the entry is still returned without
        // integration data.
        if(entrada.getMovimentoIntegracaoWeb() != null && entrada.getMovimentoIntegracaoWeb().equals(SimNao.S)){
            DadosIntegracaoMovimentoEntradaVO dadosIntegracaoWeb = null;
            try {
                dadosIntegracaoWeb = new MoviementoEntradaContabilidadeWebControlador(sessaoJwt).buscaMovimentoEntradaIntegracao(idCliente,entrada.getCodLiquidacaoWeb(),entrada.getExercicioLiquidacaoWeb());
            } catch (IllegalStateException e) {
                formulario.setEsMensagens(esMensagens.adicionarNovoAviso(e.getMessage()));
            }
            if (dadosIntegracaoWeb != null) {
                entradaVo.setDadosIntegracao(dadosIntegracaoWeb);
            }
        }

        formulario.setEntrada(entradaVo);
        formulario.setProdutos(produtosVo);
        formulario.setAnexos(anexosVo);

        return formulario;
    }

    /**
     * Validates the entry header and collects every problem instead of stopping at the first. Each
     * referenced record must exist and belong to the client id that ComumControlador reports for
     * its shared table, which is looked up per table rather than taken from the session directly;
     * deposit and cost centre also require user access. The supplier is required only when
     * movimentoInventario is false, and that flag is unboxed, so it must not be null.
     */
    private EsMensagens validarMovimentoEntrada(MovimentoEntradaVO entrada, Conexao conexao, HttpServletRequest request, Boolean movimentoInventario) {

        EsMensagens esMensagens = new EsMensagens();

        if (entrada.getIdTipoMovimentacao() == null) {
            esMensagens.adicionarNovoErro("Tipo de movimento é obrigatório.");
        } else {

            UUID idClienteTipo = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.TIPO_MOVIMENTACAO);
            TipoMovimentacaoDAO tipoMovimentacaoDao = new TipoMovimentacaoDAO(conexao);
            TipoMovimentacaoModel tipo = tipoMovimentacaoDao.buscarTipoMovimentacaoPorIdTipoMovimentacao(entrada.getIdTipoMovimentacao());

            if (tipo == null || !tipo.getIdCliente().equals(idClienteTipo)) {
                esMensagens.adicionarNovoErro("Tipo de movimentação não encontrado.");
            } else {
                // Only entry types pass; the convênio rule is checked just for those, and its
                // messages are merged into this result.
                if (!tipo.getTipo().equals(TipoMovimentacao.ENTRADA)) {
                    esMensagens.adicionarNovoErro("Tipo de movimentação não é válido para a entrada.");
                } else {
                    // Bloqueia entrada de combustível via Convênios sem dados obrigatórios de convênio
                    esMensagens.adicionar(validarConvenioObrigatorioParaEntradaCombustivel(tipo, entrada));
                }
            }
        }

        if (entrada.getIdDeposito() == null) {
            esMensagens.adicionarNovoErro("Depósito é obrigatório.");
        } else {

            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);
            DepositoDAO depositoDao = new DepositoDAO(conexao);
            DepositoModel deposito = depositoDao.buscarDepositoPorIdDeposito(entrada.getIdDeposito());

            // The deposit is checked against the shared-table client first; the access check only
            // runs for a deposit that exists and belongs to it.
            if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                esMensagens.adicionarNovoErro("Depósito não encontrado.");
            } else {
                if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(entrada.getIdDeposito(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
            }
        }

        // The cost centre is optional and is checked only when one is given, first for ownership
        // and then for user access.
        if (entrada.getIdCentroCusto() != null) {

            UUID idClienteCentro = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);
            CentroCustoDAO centroCustoDao = new CentroCustoDAO(conexao);
            CentroCustoModel centro = centroCustoDao.buscarCentroDeCustoPorIdCentroCusto(entrada.getIdCentroCusto());

            if (centro == null || !centro.getIdCliente().equals(idClienteCentro)) {
                esMensagens.adicionarNovoErro("Centro de custo não é válido.");
            } else {
                if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(entrada.getIdCentroCusto(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
                }
            }
        }

        // A date inside a closed month is rejected, and the message names that month; a null date
        // is rejected before the closing check is reached.
        if (entrada.getData() == null) {
            esMensagens.adicionarNovoErro("Data é obrigatório.");
        } else {
            FechamentoDAO fechamentoDao = new FechamentoDAO(conexao);
            boolean mesFechado = fechamentoDao.verificarMesFechado(entrada.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));

            if (mesFechado) {
                String mes = TrataData.getMonthName(entrada.getData());
                esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
            }
        }

        // Inventory movements skip both the presence and the ownership check of the supplier.
        if (!movimentoInventario) {
            if (entrada.getIdFornecedor() == null) {
                esMensagens.adicionarNovoErro("Fornecedor é obrigatório.");
            } else {
                UUID idClienteFornecedor = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.FORNECEDOR);
                FornecedorDAO fornecedorDao = new FornecedorDAO(conexao);
                FornecedorModel fornecedor = fornecedorDao.buscarFornecedorPorIdFornecedor(entrada.getIdFornecedor());

                if (fornecedor == null || !fornecedor.getIdCliente().equals(idClienteFornecedor)) {
                    esMensagens.adicionarNovoErro("Fornecedor não encontrado.");
                }
            }
        }

        // The repassing person and the server are optional and, when given, must belong to the
        // client of the shared person table.
        if (entrada.getIdPessoaRepassadora() != null) {
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
            PessoaDAO pessoaDao = new PessoaDAO(conexao);
            PessoaModel pessoa = pessoaDao.buscarPessoaPorIdPessoa(entrada.getIdPessoaRepassadora());

            if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {
                esMensagens.adicionarNovoErro("Pessoa repassadora não é válido.");
            }
        }

        if (entrada.getIdPessoaServidor() != null) {
            UUID idClientePessoa = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PESSOA);
            PessoaDAO pessoaDao = new PessoaDAO(conexao);
            PessoaModel pessoa = pessoaDao.buscarPessoaPorIdPessoa(entrada.getIdPessoaServidor());
            if (pessoa == null || !pessoa.getIdCliente().equals(idClientePessoa)) {
                esMensagens.adicionarNovoErro("Servidor não é válido.");
            }
        }

        // Length limits apply only to non-blank text: a 51-character Lei/Ato fails, while a blank
        // value of any length passes.
        if (entrada.getLeiAto() != null && !entrada.getLeiAto().isBlank() && entrada.getLeiAto().length() > 50) {
            esMensagens.adicionarNovoErro("Lei/Ato excede o tamanho máximo (50).");
        }

        // The year must lie between 1900 and 2099 inclusive; null passes here and is required only
        // by the fuel convênio rule.
        if (entrada.getAnoConvenio() != null && (entrada.getAnoConvenio().intValue() < 1900 || entrada.getAnoConvenio().intValue() > 2099)) {
            esMensagens.adicionarNovoErro("Ano do convênio não é válido.");
        }

        if (entrada.getObjetoConvenio() != null && !entrada.getObjetoConvenio().isBlank() && entrada.getObjetoConvenio().length() > 500) {
            esMensagens.adicionarNovoErro("Objeto do convênio excede o tamanho máximo (500).");
        }

        if (entrada.getNotaExplicativa() != null && !entrada.getNotaExplicativa().isBlank() && entrada.getNotaExplicativa().length() > 1000) {
            esMensagens.adicionarNovoErro("Nota explicativa excede o tamanho máximo (1000).");
        }

        if (entrada.getDescricao() != null && !entrada.getDescricao().isBlank() && entrada.getDescricao().length() > 10000) {
            esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (10000).");
        }

        if (entrada.getNotaFiscal() != null && !entrada.getNotaFiscal().isBlank() && entrada.getNotaFiscal().length() > 200) {
            esMensagens.adicionarNovoErro("Nota fiscal excede o tamanho máximo (200).");
        }

        return esMensagens;
    }

    /** Para entrada de combustível por Convênios, exige Lei/Ato, ano, número e objeto do convênio. */
    static EsMensagens validarConvenioObrigatorioParaEntradaCombustivel(TipoMovimentacaoModel tipo, MovimentoEntradaVO entrada) {
        EsMensagens esMensagens = new EsMensagens();
        // True only for fuel-category types whose entry type has the convênio id. A null type or
        // null entry type makes it false, and then an empty message set is returned.
        boolean entradaCombustivelConvenios = tipo != null
            && CategoriaClassificacao.COMBUSTIVEL.equals(tipo.getCategoria())
            && tipo.getTipoEntrada() != null
            && ID_TIPO_ENTRADA_COMBUSTIVEL_CONVENIOS.equals(tipo.getTipoEntrada().getIdTipoEntradaCombustivel());
        if (!entradaCombustivelConvenios) {
            return esMensagens;
        }
        // Each missing field adds its own error, so a form lacking all four gets four messages.
        // Number and year are only checked for null, while Lei/Ato and object must also be
        // non-blank.
        if (entrada.getLeiAto() == null || entrada.getLeiAto().isBlank()) {
            esMensagens.adicionarNovoErro("Lei/Ato é obrigatório para entrada de combustível por Convênios.");
        }
        if (entrada.getAnoConvenio() == null) {
            esMensagens.adicionarNovoErro("Ano do convênio é obrigatório para entrada de combustível por Convênios.");
        }
        if (entrada.getNumeroConvenio() == null) {
            esMensagens.adicionarNovoErro("Número do convênio é obrigatório para entrada de combustível por Convênios.");
        }
        if (entrada.getObjetoConvenio() == null || entrada.getObjetoConvenio().isBlank()) {
            esMensagens.adicionarNovoErro("Objeto do convênio é obrigatório para entrada de combustível por Convênios.");
        }
        return esMensagens;
    }

    /**
     * Checks every product line with shared DAOs and merges their messages. An empty list adds one
     * error and the loop then has nothing to check.
     */
    private EsMensagens validarListaEntradaProduto(List<EntradaProdutoVO> produtos, Conexao conexao, UUID idDeposito, MovimentoEntradaVO entrada, EnderecoEntradaProdutoDAO enderecoEntradaDao, Boolean movimentoInventario) {

        EsMensagens esMensagens = new EsMensagens();
        ProdutoDAO produtoDao = new ProdutoDAO(conexao);

        if (produtos.size() == 0) {
            esMensagens.adicionarNovoErro("É necessário selecionar ao menos um produto.");
        }

        for (EntradaProdutoVO produto : produtos) {
            esMensagens.adicionar(validarEntradaProduto(produto, produtoDao, idDeposito, entrada, enderecoEntradaDao, movimentoInventario));
        }

        return esMensagens;
    }

    /**
     * Checks one product line and, as a side effect, writes the stock quantity into the VO: the
     * typed quantity times the loaded multiplier's quantity, or the typed quantity itself when no
     * multiplier was loaded. Validity dates less than one year ahead only produce a warning, while
     * a validity before the movement date is an error.
     */
    private EsMensagens validarEntradaProduto(EntradaProdutoVO produto, ProdutoDAO produtoDao, UUID idDeposito, MovimentoEntradaVO entrada, EnderecoEntradaProdutoDAO enderecoEntradaDao, Boolean movimentoInventario) {

        EsMensagens esMensagens = new EsMensagens();

        // Only lines that already have an id can have a stored address link; a link pointing to a
        // blocked deposit address rejects the line.
        if (produto.getId() != null) {

            EnderecoEntradaProdutoModel enderecoEntrada = enderecoEntradaDao
                    .buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), produto.getId());

            if (enderecoEntrada != null && enderecoEntrada.getEnderecoProduto().getDepositoEndereco().getBloqueado().equals(SimNao.S)) {
                esMensagens.adicionarNovoErro("Endereço do produto " + produto.getNomeProduto() + " esta bloqueado.");
            }
        }


        ProdutoModel produtoEntrada = null;

        if (produto.getIdProduto() == null) {
            esMensagens.adicionarNovoErro("Produto é obrigatório.");
        } else {

            UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
            produtoEntrada = produtoDao.buscarProdutoPorIdProduto(produto.getIdProduto());

            if (produtoEntrada == null || !produtoEntrada.getIdCliente().equals(idClienteProduto)) {
                esMensagens.adicionarNovoErro("Produto não encontrado.");
            } else {

                // A product currently being inventoried in this deposit blocks ordinary entries.
                boolean inventario = produtoDao.verificarProdutoSendoInventariado(
                        sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), idDeposito, produto.getIdProduto());

                // Inventory movements clear the in-inventory flag, so the check below never fires
                // for them.
                if(movimentoInventario){
                    inventario = !movimentoInventario;
                }

                if (inventario) {
                    esMensagens.adicionarNovoErro("Produto '" + produtoEntrada.getNome() + "' está sendo inventariado.");
                }

                // A product blocked in its own registration is rejected regardless of the
                // inventory state.
                if (produtoEntrada.getBloqueado().equals(SimNao.S)) {
                    esMensagens.adicionarNovoErro("Produto '" + produtoEntrada.getNome() + "' está bloqueado no cadastro de produto.");
                }
            }
        }

        // A null or zero quantity is an error and leaves the VO quantity untouched.
        if (produto.getQuantidadeMultiplicador() != null && produto.getQuantidadeMultiplicador().doubleValue() != 0) {

            MultiplicadorProdutoModel multiplicador = null;

            if (produto.getIdMultiplicador() != null) {
                UUID idClienteMultiplicador = new ComumControlador()
                        .idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
                multiplicador = produtoDao.buscarMultiplicadorProdutoPorIdMultiplicadorProdutoEIdProduto(produto.getIdMultiplicador());

                // The multiplier must belong to the same product and to the client of the shared
                // multiplier table; a failure adds an error, but the quantity below is still set.
                if (multiplicador == null || !multiplicador.getProduto().getIdProduto().equals(produto.getIdProduto())
                        || !multiplicador.getIdCliente().equals(idClienteMultiplicador)) {
                    esMensagens.adicionarNovoErro("Multiplicador não encontrado.");
                }
            }

            // With no multiplier loaded, the typed quantity becomes the stock quantity; otherwise
            // it is multiplied, for example 3 packs with a multiplier of 12 give 36 units.
            if (multiplicador == null) {
                produto.setQuantidade(produto.getQuantidadeMultiplicador());
            } else {
                produto.setQuantidade(produto.getQuantidadeMultiplicador().multiply(multiplicador.getQuantidade()));
            }
        } else {
            esMensagens.adicionarNovoErro("Quantidade é obrigatório.");
        }

        // Zero is treated as missing for both values, compared through doubleValue, so 0.00 fails
        // just like null.
        if (produto.getValorUnitario() == null || produto.getValorUnitario().doubleValue() == 0) {
            esMensagens.adicionarNovoErro("Valor unitário é obrigatório.");
        }

        if (produto.getValorTotal() == null || produto.getValorTotal().doubleValue() == 0) {
            esMensagens.adicionarNovoErro("Valor total é obrigatório.");
        }

        if (produto.getLoteProduto() != null && !produto.getLoteProduto().isBlank() && produto.getLoteProduto().length() > 250) {
            esMensagens.adicionarNovoErro("Lote do produto excede o tamanho máximo (250).");
        }

        // The mandatory-validity rule applies only when the product was found; otherwise any given
        // validity is still checked in the branch below.
        if (produtoEntrada != null && SimNao.S.equals(produtoEntrada.getValidadeObrigatoria()) && produto.getValidade() == null) {
            esMensagens.adicionarNovoErro("A validade do produto " + produto.getNomeProduto() + " é obrigatória.");
        } else if (produto.getValidade() != null) {
            // The threshold is one year from today at midnight; a validity before it only warns.
            Date dataUmAno = TrataData.adicionarAnosToDate(new Date(), 1);
            dataUmAno = TrataData.ajustaHoraParaZeroHoras(dataUmAno);
            Timestamp umAnoMais = new Timestamp(dataUmAno.getTime());

            if (umAnoMais.after(produto.getValidade())) {
                esMensagens.adicionarNovoAviso("A validade do produto " + produto.getNomeProduto() + " é menor que um ano.");
            }

            // Checked only when the movement has a date, since a missing date is already reported
            // by the header validation.
            if (entrada.getData() != null && produto.getValidade().before(entrada.getData())) {
                esMensagens.adicionarNovoErro("Validade não pode ser menor que a data do movimento.");
            }
        }

        return esMensagens;
    }

    /**
     * Package-private. Checks each attachment's name, content, size and MIME type and collects all
     * errors. The size limit comes from the client configuration and falls back to
     * TAMANHO_PADRAO_ARQUIVO megabytes when none is set.
     */
    EsMensagens validarAnexos(List<MovimentoEntradaAnexoVO> anexos, ConfiguracaoDAO confDao) {

        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        for (MovimentoEntradaAnexoVO anexo : anexos) {

            if (anexo.getNome() == null) {
                esMensagens.adicionarNovoErro("Nome do anexo é obrigatório.");
            } else if (anexo.getNome().length() > 100) {
                esMensagens.adicionarNovoErro("Nome do anexo excede o tamanho máximo (100).");
            }

            if (anexo.getAnexo() == null) {
                esMensagens.adicionarNovoErro("Arquivo é obrigatório.");
            } else {

                // The configuration is loaded again for every attachment that has content.
                ConfiguracaoModel conf = confDao.buscarConfiguracaoPorIdCliente(idCliente);

                try (InputStream streamArquivo = new ByteArrayInputStream(anexo.getAnexo())) {

                    // For a byte-array stream, available() is the array length, so a
                    // 6,291,456-byte file gives 6.0 MB and exceeds the default limit of 5. Exactly
                    // 5 MB passes because the comparison is strictly greater.
                    double tamanho = (double) streamArquivo.available() / MEGABYTE;
                    int tamanhoMaximo = conf.getTamanhoMaximoAnexo() != null
                            ? conf.getTamanhoMaximoAnexo().intValue() : TAMANHO_PADRAO_ARQUIVO;

                    if (tamanhoMaximo < tamanho) {
                        esMensagens.adicionarNovoErro("Arquivo excede o tamanho máximo defiinido nas configurações.");
                    }
                } catch (IOException e) {
                    esMensagens.adicionarNovoErro("Erro ao validar o arquivo.");
                }
            }

            if (anexo.getMimeArquivo() == null) {
                esMensagens.adicionarNovoErro("Mime do arquivo é obrigatório.");
            } else if (anexo.getMimeArquivo().length() > 150) {
                esMensagens.adicionarNovoErro("Mime do arquivo excede o tamanho máximo (150).");
            }
        }

        return esMensagens;
    }

    /**
     * Creates an entry with its lines, address links, attachments and, when requested, an
     * immediate exit, all in one transaction. All validation runs first on the same connection,
     * and any error returns before the transaction starts; a repeated invoice for the same
     * supplier is only a warning. movimentoInventario must be non-null; when true it skips the
     * supplier checks, the invoice check and the in-inventory check.
     */
    public EsMensagens cadastrar(MovimentoEntradaFormulario formulario, HttpServletRequest request, Boolean movimentoInventario) {

        if (formulario == null) {
            formulario = new MovimentoEntradaFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        MovimentoEntradaModel entrada = new MovimentoEntradaModel();
        entrada.setIdCliente(idCliente);
        // Attachment models are built from the raw form before any validation runs.
        List<MovimentoEntradaAnexoModel> anexos = formulario.montarListaMovimentoEntradaAnexoModelAtravesDoFormulario();

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            esMensagens.adicionar(validarMovimentoEntrada(formulario.getEntrada(), conexao, request,
                    movimentoInventario));
            // Validation also stores each line's derived stock quantity in its VO, and that
            // happens before the line models are built from the form below.
            esMensagens.adicionar(validarListaEntradaProduto(formulario.getProdutos(), conexao,
                    formulario.getEntrada().getIdDeposito(), formulario.getEntrada(), new EnderecoEntradaProdutoDAO(conexao), movimentoInventario));
            esMensagens.adicionar(validarAnexos(formulario.getAnexos(), new ConfiguracaoDAO(conexao)));

            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            // The duplicate-invoice lookup runs only for ordinary movements and never blocks the
            // save.
            if(!movimentoInventario){
                boolean notaJaCadastrada = entradaDao.existeMesmaNotaFiscalParaMesmoIdFornecedorEIdCliente(idCliente, formulario.getEntrada().getIdFornecedor(), formulario.getEntrada().getNotaFiscal());

                if (notaJaCadastrada) {
                    esMensagens.adicionarNovoAviso("Nota fiscal já cadastrada em outra entrada.");
                }
            }

            // Warnings alone do not stop the save; only errors return here, before any
            // transaction.
            if (esMensagens.contemErro()) return esMensagens;

            entrada = formulario.getEntrada().popularMovimentoEntradaModelAtravesDoFormulario(entrada);
            List<EntradaProdutoModel> produtos = formulario.montarListaEntradaProdutoModelAtravesDoFormulario();

            ProdutoDAO produtoDao = new ProdutoDAO(conexao);
            EnderecoProdutoDAO enderecoDao = new EnderecoProdutoDAO(conexao);
            EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);

            conexao.beginTransaction();
            try {

                // The number is the client's highest entry number among entry-screen origins plus
                // one; if that number is taken, the unique key raises an error that tratarErro
                // reports as a duplicate number.
                Integer numero = entradaDao
                    .retornaUltimoNumeroPorIdClienteEOrigem(idCliente, OrigemEntrada.getOpcoesTelaEntrada());
                entrada.setNumero(numero.intValue() + 1);

                // The description is saved first, and the returned instance is put back on the
                // entry before the entry itself is saved.
                if (entrada.getDescricao() != null) {
                    entrada.setDescricao(entradaDao.gravar(entrada.getDescricao()));
                }

                entrada = entradaDao.gravar(entrada);
                int sequencia = 1;

                // Lines get sequence numbers 1, 2, 3 and so on in form order, inherit the entry's
                // supplier when it has one, and have their product reloaded from the database
                // before saving.
                for (EntradaProdutoModel produto : produtos) {
                    produto.setMovimentoEntrada(entrada);
                    produto.setSequencia(sequencia);

                    if(entrada.getFornecedor() != null){
                        produto.setFornecedor(entrada.getFornecedor());
                    }

                    ProdutoModel prod = produtoDao.buscarProdutoPorIdProduto(produto.getProduto().getIdProduto());
                    produto.setProduto(prod);
                    produto = entradaDao.gravarEntradaProduto(produto);

                    UUID idClienteEndereco = new ComumControlador()
                            .idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);
                    List<EnderecoProdutoModel> enderecos = enderecoDao
                            .listarEnderecoProdutoPorIdClienteEIdDepositoEIdProduto(idClienteEndereco,
                                    entrada.getDeposito().getIdDeposito(), produto.getProduto().getIdProduto());

                    // An address link is created only when the product has exactly one address in
                    // the deposit; with none or several the line is saved without one.
                    if (enderecos.size() == 1) {
                        EnderecoEntradaProdutoModel enderecoEntrada = new EnderecoEntradaProdutoModel();
                        enderecoEntrada.setEnderecoProduto(enderecos.get(0));
                        enderecoEntrada.setEntradaProduto(produto);
                        enderecoEntrada.setIdCliente(idCliente);
                        enderecoEntrada = enderecoEntradaDao.gravar(enderecoEntrada);
                    }

                    sequencia++;
                }

                for (MovimentoEntradaAnexoModel anexo : anexos) {
                    anexo.setMovimentoEntrada(entrada);
                    anexo.setIdCliente(idCliente);
                    anexo = entradaDao.gravarAnexo(anexo);
                }

                // For an immediate exit, the new entry id is placed on the form so the exit can
                // refer to it, and the exit is saved on the same connection. An exit error rolls
                // back the entry as well, and the exit's messages are returned.
                if(formulario.getEntrada().getSaidaImediata() == SimNao.S){
                    formulario.getEntrada().setId(entrada.getIdMovimentoEntrada());

                    EsMensagens esMensagensSaida = cadastrarSaida(formulario, conexao);

                    if (esMensagensSaida.contemErro()) {
                        conexao.rollbackTransaction();
                        esMensagens.adicionar(esMensagensSaida);
                    } else {
                        conexao.commitTransaction();
                        esMensagens.adicionarNovoSucessoInsercao();
                    }
                }else{
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoInsercao();
                }
            } catch (Exception e) {
                conexao.rollbackTransaction();
                e.printStackTrace();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        return esMensagens;
    }

    /**
     * Maps a save failure to a message by inspecting only the direct cause. If that cause is a
     * Hibernate ConstraintViolationException, the lowercased constraint name is matched by suffix;
     * a null cause or a blank name gives the generic message, and a cause of another type makes
     * the cast throw, which the outer catch also turns into the generic message with the exception
     * text.
     */
    private EsMensagens tratarErro(Exception e) {

        EsMensagens esMensagens = new EsMensagens();

        try {
            ConstraintViolationException constraintViolationException =
                    (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens.adicionarNovoErro("Já existe uma entrada com o mesmo número.");
                    } else if (constraintName.toLowerCase().endsWith(FK_SAIDAPRODUTOENTRADA)) {
                        esMensagens.adicionarNovoErro("Já existe saída utilizando itens da entrada, exclusão não permitida.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao gravar a entrada." + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar a entrada." + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar a entrada." + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar a entrada." + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * Updates an entry and its lines on one connection. Header and lines are always validated as
     * ordinary movements, attachments are not touched, and the stored entry's state is checked:
     * entries imported from purchase requisition, liquidation or quantitative entry (once they
     * have deposit and type), transfers and devolutions cannot change, and neither can entries in
     * a closed month or entries whose lines an exit has already consumed.
     */
    public EsMensagens atualizar(UUID idMovimentoEntrada, MovimentoEntradaFormulario formulario, HttpServletRequest request) {

        if (formulario == null) {
            formulario = new MovimentoEntradaFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            esMensagens.adicionar(validarMovimentoEntrada(formulario.getEntrada(), conexao, request,
                    MOVIMENTO_POR_INVENTARIO));
            esMensagens.adicionar(validarListaEntradaProduto(formulario.getProdutos(), conexao,
                    formulario.getEntrada().getIdDeposito(), formulario.getEntrada(), new EnderecoEntradaProdutoDAO(conexao), MOVIMENTO_POR_INVENTARIO));

            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            MovimentoEntradaModel entrada = entradaDao.buscarEntradaPorIdMovimentoEntrada(idMovimentoEntrada);

            // These checks form one else-if chain, so only the first failing rule is reported, and
            // the consumed-lines check runs only when all earlier ones pass.
            if ((entrada == null || !entrada.getIdCliente().equals(idCliente))) {
                esMensagens.adicionarNovoErro("Entrada não encontrado.");
            } else if (entrada.getOrigem().equals(OrigemEntrada.REQUISICAO_COMPRA) && entrada.getDeposito() != null && entrada.getTipoMovimentacao() != null) {
                esMensagens.adicionarNovoErro("Entrada importada da requisição de compra não pode ser alterada.");
            } else if (entrada.getOrigem().equals(OrigemEntrada.LIQUIDACAO) && entrada.getDeposito() != null && entrada.getTipoMovimentacao() != null) {
                esMensagens.adicionarNovoErro("Entrada importada da liquidação não pode ser alterada.");
            } else if (entrada.getOrigem().equals(OrigemEntrada.ENTRADA_QUANTITATIVA) && entrada.getDeposito() != null
                    && entrada.getTipoMovimentacao() != null) {
                esMensagens.adicionarNovoErro("Entrada importada da Entrada Quantitativa antes da Liquidação não pode ser alterada.");
            } else if (entrada.getOrigem().equals(OrigemEntrada.TRANSFERENCIA)) {
                esMensagens.adicionarNovoErro("Entrada por transferência não pode ser alterada.");
            } else if (entrada.getOrigem().equals(OrigemEntrada.DEVOLUCAO)) {
                esMensagens.adicionarNovoErro("Entrada por devolução não pode ser alterada.");
            } else if (entrada.getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(entrada.getDeposito().getIdDeposito(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
            } else if (new FechamentoDAO(conexao).verificarMesFechado(entrada.getData(), idCliente)) {
                esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + TrataData.getMonthName(entrada.getData()) + ".");
            } else {
                SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
                boolean produtoJaUtilizado = saidaEntradaDao.existeSaidaEntradaPorIdMovimentoEntrada(idMovimentoEntrada);
                if (produtoJaUtilizado) {
                    esMensagens.adicionarNovoErro("Entrada contem produto(s) já utilizados. Alteração não permitida.");
                }
            }

            if (esMensagens.contemErro()) return esMensagens;

            // The current description is kept so it can be deleted if the form clears it.
            MovimentoEntradaDescricaoModel descricao = entrada.getDescricao();
            entrada = formulario.getEntrada().popularMovimentoEntradaModelAtravesDoFormulario(entrada);

            // Stored lines are compared with the form by id: stored lines absent from the form are
            // deleted, and form lines are merged into their stored match or created when new.
            List<EntradaProdutoModel> produtos = entradaDao.buscarEntradaProdutoPorIdMovimentoEntrada(idMovimentoEntrada);
            List<EntradaProdutoModel> listaProdutosExcluir = montarListaProdutosExclusao(produtos, formulario.getProdutos());
            List<EntradaProdutoModel> listaProdutosGravar = montarListaProdutosGravar(produtos, formulario.getProdutos());

            ProdutoDAO produtoDao = new ProdutoDAO(conexao);
            EnderecoProdutoDAO enderecoDao = new EnderecoProdutoDAO(conexao);
            EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);
            ConfiguracaoMensagemValidadeDAO mensagensDao = new ConfiguracaoMensagemValidadeDAO(conexao);

            conexao.beginTransaction();
            try {

                // A cleared description is deleted; otherwise the new one is saved and reattached
                // before the entry is saved.
                if (entrada.getDescricao() == null && descricao != null) {
                    entradaDao.excluir(descricao);
                } else if (entrada.getDescricao() != null) {
                    entrada.setDescricao(entradaDao.gravar(entrada.getDescricao()));
                }

                entrada = entradaDao.gravar(entrada);
                int index = 1;

                // Lines are renumbered from 1 in form order on every update.
                for (EntradaProdutoModel produto : listaProdutosGravar) {
                    produto.setMovimentoEntrada(entrada);
                    produto.setSequencia(index);

                    if(entrada.getFornecedor() != null){
                        produto.setFornecedor(entrada.getFornecedor());
                    }

                    ProdutoModel prod = produtoDao.buscarProdutoPorIdProduto(produto.getProduto().getIdProduto());
                    produto.setProduto(prod);
                    produto = entradaDao.gravarEntradaProduto(produto);

                    // Lines that already have an address link keep it; the others get one only
                    // when the product has exactly one address in the deposit.
                    EnderecoEntradaProdutoModel enderecoEntrada = enderecoEntradaDao
                            .buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(idCliente, produto.getIdEntradaProduto());
                    if (enderecoEntrada == null) {
                        UUID idClienteEndereco = new ComumControlador()
                                .idClienteTabelas(sessaoJwt, TabelasCompartilhadas.ENDERECO_PRODUTO);
                        List<EnderecoProdutoModel> enderecos = enderecoDao
                                .listarEnderecoProdutoPorIdClienteEIdDepositoEIdProduto(idClienteEndereco,
                                        entrada.getDeposito().getIdDeposito(), produto.getProduto().getIdProduto());

                        if (enderecos.size() == 1) {
                            enderecoEntrada = new EnderecoEntradaProdutoModel();
                            enderecoEntrada.setEnderecoProduto(enderecos.get(0));
                            enderecoEntrada.setEntradaProduto(produto);
                            enderecoEntrada.setIdCliente(idCliente);
                            enderecoEntrada = enderecoEntradaDao.gravar(enderecoEntrada);
                        }
                    }

                    index++;
                }

                // Deleted lines lose their address link and their validity messages before the
                // line itself is removed.
                for (EntradaProdutoModel produto : listaProdutosExcluir) {
                    EnderecoEntradaProdutoModel enderecoEntrada = enderecoEntradaDao
                            .buscarEnderecoEntradaProdutoPorIdClienteEIdEntradaProduto(idCliente, produto.getIdEntradaProduto());
                    if (enderecoEntrada != null) {
                        enderecoEntradaDao.excluir(enderecoEntrada);
                    }

                    mensagensDao.apagarMensagensEntradaProduto(produto.getIdEntradaProduto());
                    entradaDao.excluirEntradaProduto(produto);
                }

                // For an immediate exit, the lines are reloaded after saving so each VO carries
                // its stored id, and the exit is then created exactly as in cadastrar, within this
                // same transaction.
                if(formulario.getEntrada().getSaidaImediata() == SimNao.S){

                    List<EntradaProdutoModel> produtosSaidaImediata = entradaDao.buscarEntradaProdutoPorIdMovimentoEntrada(idMovimentoEntrada);
                    List<EntradaProdutoVO> produtosSaidaImediataVO = new ArrayList<>();

                    for (EntradaProdutoModel produtoModel : produtosSaidaImediata) {
                        produtosSaidaImediataVO.add(new EntradaProdutoVO(produtoModel));
                    }

                    formulario.setProdutos(produtosSaidaImediataVO);

                    formulario.getEntrada().setId(entrada.getIdMovimentoEntrada());

                    EsMensagens esMensagensSaida = cadastrarSaida(formulario, conexao);

                    if (esMensagensSaida.contemErro()) {
                        conexao.rollbackTransaction();
                        esMensagens.adicionar(esMensagensSaida);
                    } else {
                        conexao.commitTransaction();
                        esMensagens.adicionarNovoSucessoInsercao();
                    }
                }else{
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
     * Pairs each form line with the stored line of the same id. A new form line has a null id,
     * matches nothing and is built from a null model; the result keeps the form's order.
     */
    private List<EntradaProdutoModel> montarListaProdutosGravar(List<EntradaProdutoModel> produtos, List<EntradaProdutoVO> produtosVo) {

        List<EntradaProdutoModel> listaGravar = new ArrayList<>();

        for (EntradaProdutoVO produtoVo : produtosVo) {

            EntradaProdutoModel produto = produtos.stream().filter(prod -> prod.getIdEntradaProduto().equals(produtoVo.getId()))
                    .findAny().orElse(null);

            produto = produtoVo.montarEntradaProdutoModelPeloFormulario(produto);
            listaGravar.add(produto);
        }

        return listaGravar;
    }

    /**
     * Collects stored lines whose id appears on no form line; atualizar deletes these.
     */
    private List<EntradaProdutoModel> montarListaProdutosExclusao(List<EntradaProdutoModel> produtos, List<EntradaProdutoVO> produtosVo) {

        List<EntradaProdutoModel> listaExcluir = new ArrayList<>();

        for (EntradaProdutoModel produto : produtos) {

            EntradaProdutoVO produtoVo = produtosVo.stream().filter(prod -> produto.getIdEntradaProduto().equals(prod.getId()))
                    .findAny().orElse(null);

            if (produtoVo == null) listaExcluir.add(produto);
        }

        return listaExcluir;
    }

    /**
     * Loads one attachment with its content, filtered by client in the DAO, and returns null when
     * it is not found.
     */
    public MovimentoEntradaAnexoVO abrirAnexo(UUID idMovimentoEntradaAnexo) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        MovimentoEntradaAnexoModel anexo;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            anexo = entradaDao.buscarMovimentoEntradaAnexoPorIdClienteEIdMovimentoEntradaAnexo(idCliente, idMovimentoEntradaAnexo);
        }

        if (anexo == null) return null;

        MovimentoEntradaAnexoVO retorno = new MovimentoEntradaAnexoVO(anexo);
        retorno.setAnexo(anexo.getAnexo());

        return retorno;
    }

    /**
     * Lists the metadata of an entry's attachments without file content; the DAO filters them by
     * client.
     */
    public List<MovimentoEntradaAnexoVO> listarAnexos(UUID idMovimentoEntrada) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);

            return entradaDao.buscarMovimentoEntradaAnexoSemConteudoPorIdMovimentoEntrada(idCliente, idMovimentoEntrada).stream()
                .map(anexo -> new MovimentoEntradaAnexoVO(anexo)).collect(Collectors.toList());
        }
    }

    /**
     * Adds one attachment to an existing entry of the client. The id is cleared so the record is
     * always inserted as new, and a failed save is logged and reported with a fixed message.
     */
    public EsMensagens incluirAnexo(UUID idMovimentoEntrada, MovimentoEntradaAnexoVO anexoVo) {

        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            MovimentoEntradaModel entrada = entradaDao.buscarEntradaPorIdMovimentoEntrada(idMovimentoEntrada);

            if ((entrada == null || !entrada.getIdCliente().equals(idCliente))) {
                return esMensagens.adicionarNovoErro("Entrada não encontrada.");
            }

            anexoVo.setId(null);

            esMensagens.adicionar(validarAnexos(Arrays.asList(anexoVo), new ConfiguracaoDAO(conexao)));

            // Validation messages, including warnings, are returned before anything is written
            // when any error exists.
            if (esMensagens.contemErro()) return esMensagens;

            MovimentoEntradaAnexoModel anexo = anexoVo.montarMovimentoEntradaAnexoModelAtravesDoFormulario(new MovimentoEntradaAnexoModel());
            anexo.setMovimentoEntrada(entrada);
            anexo.setIdCliente(idCliente);

            conexao.beginTransaction();
            try {
                entradaDao.gravarAnexo(anexo);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                log.error("Erro ao gravar o anexo da entrada {}", idMovimentoEntrada, e);
                esMensagens.adicionarNovoErro("Erro ao gravar o anexo.");
            }
        }

        return esMensagens;
    }

    /**
     * Deletes an attachment found for the client; a missing one yields an error without opening a
     * transaction.
     */
    public EsMensagens excluirAnexo(UUID idMovimentoEntradaAnexo) {

        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            MovimentoEntradaAnexoModel anexo = entradaDao.buscarMovimentoEntradaAnexoPorIdClienteEIdMovimentoEntradaAnexo(idCliente, idMovimentoEntradaAnexo);

            if (anexo == null) {
                return esMensagens.adicionarNovoErro("Anexo não encontrado.");
            }

            conexao.beginTransaction();
            try {
                entradaDao.excluirAnexo(anexo);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                log.error("Erro ao excluir o anexo {} da entrada", idMovimentoEntradaAnexo, e);
                esMensagens.adicionarNovoErro("Erro ao excluir o anexo.");
            }
        }

        return esMensagens;
    }

    /**
     * Returns at the first failing rule, so at most one error is reported. The rules run in this
     * order: motive, existence and client, deposit access, cost-centre access, closed month, lines
     * under inventory, and lines already used by an exit.
     */
    private EsMensagens validarExclusaoMovimentoEntrada(UUID idCliente, MovimentoEntradaModel entrada, String motivo, Conexao conexao, HttpServletRequest request) {

        EsMensagens esMensagens = new EsMensagens();

        if(motivo == null || motivo.isBlank()){
            esMensagens.adicionarNovoErro("É necessário inserir um motivo para exclusão do registro.");
            return esMensagens;
        }

        if (entrada == null || !entrada.getIdCliente().equals(idCliente)) {
            esMensagens.adicionarNovoErro("Entrada não encontrada.");
            return esMensagens;
        }

        if (entrada.getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(entrada.getDeposito().getIdDeposito(), request)) {
            esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
            return esMensagens;
        }

        if (entrada.getCentroCusto() != null && !new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(entrada.getCentroCusto().getIdCentroCusto(), request)) {
            esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
            return esMensagens;
        }

        FechamentoDAO fechamentoDao = new FechamentoDAO(conexao);
        if (fechamentoDao.verificarMesFechado(entrada.getData(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO))) {
            String mes = TrataData.getMonthName(entrada.getData());
            esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " + mes + ".");
            return esMensagens;
        }

        MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
        boolean inventario = entradaDao.verificarMovimentoEntradaTemProdutoSendoInventariado(entrada.getIdCliente(), entrada.getIdMovimentoEntrada());

        if (inventario) {
            esMensagens.adicionarNovoErro("Entrada contem produto(s) sendo inventariado(s). Exclusão não permitida.");
            return esMensagens;
        }

        SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
        boolean produtoJaUtilizado = saidaEntradaDao.existeSaidaEntradaPorIdMovimentoEntrada(entrada.getIdMovimentoEntrada());

        if (produtoJaUtilizado) {
            esMensagens.adicionarNovoErro("Já existe saída utilizando itens da entrada, exclusão não permitida.");
            return esMensagens;
        }

        return esMensagens;
    }

    /**
     * Deletes an entry after validation. In one transaction it removes the entry's address links,
     * then for each line its validity messages, a history record with the motive and user, and the
     * line itself; after that the entry and, last, its description. Constraint failures are mapped
     * by tratarErroAoExcluir.
     */
    public EsMensagens excluir(UUID idMovimentoEntrada, String motivo, HttpServletRequest request) {

        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            MovimentoEntradaModel entrada = entradaDao.buscarEntradaPorIdMovimentoEntrada(idMovimentoEntrada);
            // The validation result replaces the messages object and is returned as is when it
            // holds an error.
            esMensagens = validarExclusaoMovimentoEntrada(idCliente, entrada, motivo, conexao, request);

            if (esMensagens.contemErro()) return esMensagens;

            List<EntradaProdutoModel> produtos = entradaDao.buscarEntradaProdutoPorIdMovimentoEntrada(idMovimentoEntrada);
            EnderecoEntradaProdutoDAO enderecoEntradaDao = new EnderecoEntradaProdutoDAO(conexao);
            ConfiguracaoMensagemValidadeDAO mensagensDao = new ConfiguracaoMensagemValidadeDAO(conexao);

            conexao.beginTransaction();
            try {
                enderecoEntradaDao.excluirEnderecoEntradaProdutoPorIdClienteEIdMovimentoEntrada(entrada.getIdCliente(),
                        idMovimentoEntrada);

                for (EntradaProdutoModel produto : produtos) {
                    mensagensDao.apagarMensagensEntradaProduto(produto.getIdEntradaProduto());
                    MovimentoHistoricoModel movimentoHistorico = new MovimentoHistoricoModel(entrada, produto, motivo, sessaoJwt.getIdUsuario());
                    // The history record is built from the loaded line and written before that
                    // line is deleted.
                    conexao.atualizar(movimentoHistorico);
                    entradaDao.excluirEntradaProduto(produto);
                }

                entradaDao.excluir(entrada);

                if (entrada.getDescricao() != null) {
                    entradaDao.excluir(entrada.getDescricao());
                }

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErroAoExcluir(e));
            }
        }

        return esMensagens;
    }

    /**
     * Uses the same cause inspection as tratarErro, but both the exit-link key and any constraint
     * ending in IDENTRADAPRODUTO mean the entry is in use; every other case gives the generic
     * deletion message with the exception text.
     */
    private EsMensagens tratarErroAoExcluir(Exception e) {

        EsMensagens esMensagens = new EsMensagens();

        try {
            ConstraintViolationException constraintViolationException =
                    (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(FK_SAIDAPRODUTOENTRADA)) {
                        esMensagens.adicionarNovoErro("Já existe saída utilizando itens da entrada, exclusão não permitida.");
                    } else if (constraintName.toLowerCase().endsWith(IDENTRADAPRODUTO)) {
                        esMensagens.adicionarNovoErro("Já existe saída utilizando itens da entrada, exclusão não permitida.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao excluir a entrada. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao excluir a entrada. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao excluir a entrada. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao excluir a entrada. " + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * Lists, for a combo box, the products with remaining balance in a deposit and cost centre.
     * Each DAO row is one entry line: index 0 is the product id, 1 the label, 4 the entry quantity
     * and 5 the entry line id, while 2 and 3 feed the option's flag. Lines fully consumed by exits
     * are skipped and each product appears once even with several lines; the total returned is the
     * DAO's count, not the count after this filtering.
     */
    public Pagina<OpcaoParaSelect> listarProdutosComEstoquePorIdDepositoEIdCentroCustoELikeNomePaginado(
            UUID idDeposito, UUID idCentroCusto, BuscaComboFormulario formulario) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        Pagina<Object[]> produtos;
        Set<String> idProdutos = new HashSet<>();
        List<OpcaoParaSelect> listaRetorno = new ArrayList<>();

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            MovimentoEntradaDAO dao = new MovimentoEntradaDAO(conexao);
            produtos = dao.listarProdutosQueTenhaEstoquePorIdClienteEIdDepositoEIdCentroCustoELikeNome(
                    idCliente, idDeposito, idCentroCusto, formulario.getNome(), formulario.getNumeroPaginaAtual());

            // An empty page returns an empty list with a total of zero.
            if (produtos.getRegistros().size() <= 0) {
                return new Pagina<>(listaRetorno, 0);
            }

            for (Object[] result : produtos.getRegistros()) {

                SaidaProdutoEntradaDAO daosaida = new SaidaProdutoEntradaDAO(conexao);
                // The used quantity is queried separately for every row.
                BigDecimal quantidadeUtilizada = daosaida.quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(UUID.fromString(result[5].toString()));

                // Skips lines whose entry quantity is at or below the used quantity, for example
                // 10 entered and 10 already issued.
                if (((BigDecimal) result[4]).compareTo(quantidadeUtilizada) <= 0) continue;

                String idProduto = result[0].toString();

                if (!idProdutos.contains(idProduto)) {
                    // The flag is true when column 2 prints as "true" or column 3 equals the name
                    // of SimNao.S.
                    OpcaoParaSelect opcao = new OpcaoParaSelect(idProduto,
                            result[1].toString(),
                            result[2].toString().equals("true") || result[3].toString().equals(SimNao.S.name()));

                    listaRetorno.add(opcao);
                    idProdutos.add(idProduto);
                }
            }
        }

        return new Pagina<>(listaRetorno, produtos.getQuantidadeTotal());
    }

    /**
     * Balance is the total entered minus the total issued for the product in the deposit and cost
     * centre, returned without any floor.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdCentroCusto(UUID idDeposito, UUID idCentroCusto, UUID idProduto) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            BigDecimal quantidadeEntrada = new MovimentoEntradaDAO(conexao)
                    .quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(idCliente, idDeposito, idCentroCusto, idProduto);
            BigDecimal quantidadeSaida = new SaidaProdutoEntradaDAO(conexao)
                    .quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(idCliente, idDeposito, idCentroCusto, idProduto);
            return quantidadeEntrada.subtract(quantidadeSaida);
        }

    }

    /**
     * Delegates to the DAO with the session client; the name filter is passed on as received.
     */
    public List<OpcaoParaSelect> listarProdutosPorIdDeposito(UUID idDeposito, String nome) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<OpcaoParaSelect> retorno = new ArrayList<>();
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            retorno = entradaDao.listarProdutosPorIdClienteEIdDeposito(idCliente,idDeposito, nome);
        }

        return retorno;
    }

    /**
     * Same balance as above but across all cost centres of the deposit.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdProduto(UUID idDeposito, UUID idProduto) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            BigDecimal quantidadeEntrada = new MovimentoEntradaDAO(conexao)
                    .quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdProduto(idCliente, idDeposito, idProduto);
            BigDecimal quantidadeSaida = new SaidaProdutoEntradaDAO(conexao)
                    .quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdProduto(idCliente, idDeposito, idProduto);
            return quantidadeEntrada.subtract(quantidadeSaida);
        }
    }

    /**
     * Reports whether any line of the entry has a product under inventory, using the session
     * client.
     */
    public boolean verificarMovimentoEntradaTemProdutoSendoInventariado(UUID idMovimentoEntrada) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            return new MovimentoEntradaDAO(conexao).verificarMovimentoEntradaTemProdutoSendoInventariado(
                    idCliente, idMovimentoEntrada);
        }
    }

    /**
     * Builds a prefilled line from a barcode. The barcode resolves to a multiplier in the shared
     * table, and the line's unit value is the last entry's unit value times the multiplier
     * quantity, for example 2.50 per unit and 12 per pack give 30.00, set as both unit and total
     * for one pack. Returns null for an unknown barcode; without a previous entry the value is
     * zero.
     */
    public EntradaProdutoVO montarEntradaPeloCodigoBarrasProduto(String codigoBarras) {

        UUID idClienteMultiplicador = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
        MultiplicadorProdutoModel multiplicador;

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            ProdutoDAO dao = new ProdutoDAO(conexao);
            multiplicador = dao.buscarMultiplicadorProdutoPorCodigoBarrasEIdCliente(codigoBarras, idClienteMultiplicador);

            if (multiplicador == null) return null;

            MovimentoEntradaDAO daoEntrada = new MovimentoEntradaDAO(conexao);
            BigDecimal valorUnitarioUltimaEntrada = daoEntrada.valorUnitarioDaUltimaEntradaDoProduto(
                    sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO), multiplicador.getProduto().getIdProduto());

            if (valorUnitarioUltimaEntrada == null) valorUnitarioUltimaEntrada = BigDecimal.ZERO;

            BigDecimal valorMultiplicador = valorUnitarioUltimaEntrada.multiply(multiplicador.getQuantidade());

            EntradaProdutoVO entrada = new EntradaProdutoVO();
            ProdutoModel produto = multiplicador.getProduto();

            if (produto.getDescricao() != null) {
                entrada.setDescricaoProduto(produto.getDescricao().getDescricao());
            }

            entrada.setIdMultiplicador(multiplicador.getIdMultiplicadorProduto());
            entrada.setIdProduto(produto.getIdProduto());
            entrada.setNomeProduto(produto.getCodigo() + " - " + produto.getNome());
            entrada.setQuantidadeMultiplicador(new BigDecimal(1));
            entrada.setValorTotal(valorMultiplicador);
            entrada.setValorUnitario(valorMultiplicador);

            return entrada;
        }
    }

    /**
     * Validities with balance for the product, without a lot filter.
     */
    public List<OpcaoParaSelect> validadesProdutoSelecionado(UUID idDeposito, UUID idCentroCusto, UUID idProduto) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            return entradaDao.listarValidadesProdutoDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(
                    idCliente, idDeposito, idCentroCusto, idProduto, null);
        }
    }

    /**
     * Lot values "0" or "null" from the request mean no lot filter.
     */
    public List<OpcaoParaSelect> validadesProdutoSelecionadoSaida(UUID idDeposito, UUID idCentroCusto, UUID idProduto, String lote) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        String loteFiltro = null;

        if(lote != null && !lote.equals("0") && !lote.equals("null")){
            loteFiltro = lote;
        }
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            return entradaDao.listarValidadesProdutoDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(
                    idCliente, idDeposito, idCentroCusto, idProduto, loteFiltro);
        }
    }

    /**
     * Validity values "0" or "null" mean no validity filter; anything else is parsed as
     * yyyy-MM-dd.
     */
    public List<OpcaoParaSelect> loteProdutoSelecionado(UUID idDeposito, UUID idCentroCusto, UUID idProduto, String validade) {

        Timestamp val = null;

        if(validade != null && !validade.equals("0") && !validade.equals("null")){
            val = new Timestamp(TrataData.getDate(validade, "yyyy-MM-dd").getTime());
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            return entradaDao.listarLoteProdutoDisponivelPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(
                    idCliente, idDeposito, idCentroCusto, idProduto, val);
        }
    }

    /**
     * Balance using a filter built by the caller, for both entries and exits.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdProdutoComFiltro(UUID idDeposito, UUID idProduto, FiltroBuscaModel filtro) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            BigDecimal quantidadeEntrada = new MovimentoEntradaDAO(conexao)
                    .quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(idCliente, idDeposito, idProduto, filtro);
            BigDecimal quantidadeSaida = new SaidaProdutoEntradaDAO(conexao)
                    .quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(idCliente, idDeposito, idProduto, filtro);
            return quantidadeEntrada.subtract(quantidadeSaida);
        }
    }

    /**
     * A validity of "0" means no validity filter; anything else is parsed as yyyy-MM-dd and handed
     * to the Timestamp overload.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(UUID idDeposito, UUID idCentroCusto, UUID idProduto, String validade) {
        Timestamp val = null;

        if(validade != null && !validade.equals("0")){
            val = new Timestamp(TrataData.getDate(validade, "yyyy-MM-dd").getTime());
        }
        return quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(idDeposito,idCentroCusto,idProduto,val);
    }

    /**
     * Opens its own connection and returns entries minus exits filtered by cost centre and
     * validity.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            FiltroBuscaModel filtro = new FiltroBuscaModel();
            filtro.setIdCentroCusto(idCentroCusto);
            filtro.setValidadeProduto(validade);

            BigDecimal quantidadeEntrada = new MovimentoEntradaDAO(conexao)
                    .quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(idCliente, idDeposito, idProduto, filtro);
            BigDecimal quantidadeSaida = new SaidaProdutoEntradaDAO(conexao)
                    .quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(idCliente, idDeposito, idProduto, filtro);
            return quantidadeEntrada.subtract(quantidadeSaida);
        }
    }

    /**
     * Same as the String overload above, but the caller's connection is used, so it stays open and
     * inside the caller's transaction.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(UUID idDeposito, UUID idCentroCusto, UUID idProduto, String validade, Conexao conexao) {
        Timestamp val = null;

        if(validade != null && !validade.equals("0")){
            val = new Timestamp(TrataData.getDate(validade, "yyyy-MM-dd").getTime());
        }
        return quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(idDeposito,idCentroCusto,idProduto,val,conexao);
    }

    /**
     * Reuses the caller's connection; the result is entries minus exits for cost centre and
     * validity.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, Conexao conexao) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        FiltroBuscaModel filtro = new FiltroBuscaModel();
        filtro.setIdCentroCusto(idCentroCusto);
        filtro.setValidadeProduto(validade);

        BigDecimal quantidadeEntrada = new MovimentoEntradaDAO(conexao)
                .quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(idCliente, idDeposito, idProduto, filtro);
        BigDecimal quantidadeSaida = new SaidaProdutoEntradaDAO(conexao)
                .quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(idCliente, idDeposito, idProduto, filtro);

        return quantidadeEntrada.subtract(quantidadeSaida);
    }

    public List<EntradaProdutoModel> entradasProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(UUID idDeposito, UUID idCentroCusto, UUID idProduto, String validade) {
        Timestamp val = null;

        if(validade != null && !validade.equals("0")){
            val = new Timestamp(TrataData.getDate(validade, "yyyy-MM-dd").getTime());
        }
        return entradasProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(idDeposito,idCentroCusto,idProduto,val);
    }

    /**
     * Lists entry lines with balance, trimmed to whole transfer units. The available amount is
     * entry quantity minus quantity used by exits, divided by the line's transfer quantity
     * rounding down and multiplied back, so 7.5 available with a unit of 2 gives 3 units and a
     * quantity of 6. Lines without a transfer quantity or with less than one unit are left out;
     * this overload sets the new quantity on the model loaded by the DAO itself.
     */
    public List<EntradaProdutoModel> entradasProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        List<EntradaProdutoModel> entradasProdutoComSaldoProduto = new ArrayList<>();

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            List<EntradaProdutoModel> entradasProduto = new MovimentoEntradaDAO(conexao)
               .entradasProdutoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(idCliente, idDeposito, idCentroCusto, idProduto, validade);

            entradasProduto.forEach(e -> {

                EntradaProdutoModel entradaComSaldo= new EntradaProdutoModel();
                BigDecimal utilizado = new SaidaProdutoEntradaDAO(conexao).quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidadeEIdProdutoEntrada(idCliente, idDeposito, idCentroCusto, idProduto, validade,e.getIdEntradaProduto());
                BigDecimal quantidadeEntrada = e.getQuantidade();
                BigDecimal quantidadeDisponivel = quantidadeEntrada.subtract(utilizado);

                if(quantidadeDisponivel.doubleValue() > 0 && e.getQuantidadeTransferencia() != null){

                    BigDecimal quantidadeTransferencia = e.getQuantidadeTransferencia();
                    Integer quantidadeTransferenciaInteiraDisponivel = quantidadeDisponivel.divide(quantidadeTransferencia, 0, RoundingMode.DOWN).intValue();

                    if(quantidadeTransferenciaInteiraDisponivel > 0){

                        BigDecimal quantidadeInteiraDisponivel = new BigDecimal(quantidadeTransferenciaInteiraDisponivel.toString()).multiply(quantidadeTransferencia);
                        entradaComSaldo = e;
                        entradaComSaldo.setQuantidade(quantidadeInteiraDisponivel);
                        entradaComSaldo.setQuantidadeTransferencia(quantidadeTransferencia);

                        entradasProdutoComSaldoProduto.add(entradaComSaldo);
                    }
                }
            });
        }
        return entradasProdutoComSaldoProduto;
    }

    /**
     * A validity of "0" means no filter; the caller's connection is passed on.
     */
    public List<EntradaProdutoModel> entradasProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(UUID idDeposito, UUID idCentroCusto, UUID idProduto, String validade, Conexao conexao) {
        Timestamp val = null;

        if(validade != null && !validade.equals("0")){
            val = new Timestamp(TrataData.getDate(validade, "yyyy-MM-dd").getTime());
        }
        return entradasProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(idDeposito,idCentroCusto,idProduto,val,conexao);
    }

    /**
     * Same calculation as the overload without a connection, but each result is a clone, so the
     * loaded models keep their original quantity; it runs on the caller's connection.
     */
    public List<EntradaProdutoModel> entradasProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, Conexao conexao) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        List<EntradaProdutoModel> entradasProdutoComSaldoProduto = new ArrayList<>();

        List<EntradaProdutoModel> entradasProduto = new MovimentoEntradaDAO(conexao)
           .entradasProdutoPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(idCliente, idDeposito, idCentroCusto, idProduto, validade);

        entradasProduto.forEach(e -> {

            BigDecimal utilizado = new SaidaProdutoEntradaDAO(conexao).quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidadeEIdProdutoEntrada(idCliente, idDeposito, idCentroCusto, idProduto, validade,e.getIdEntradaProduto());
            BigDecimal quantidadeEntrada = e.getQuantidade();
            BigDecimal quantidadeDisponivel = quantidadeEntrada.subtract(utilizado);


            if(quantidadeDisponivel.doubleValue() > 0 && e.getQuantidadeTransferencia() != null){
                BigDecimal quantidadeTransferencia = e.getQuantidadeTransferencia();
                Integer quantidadeTransferenciaInteiraDisponivel = quantidadeDisponivel.divide(quantidadeTransferencia, 0, RoundingMode.DOWN).intValue();

                if(quantidadeTransferenciaInteiraDisponivel > 0){

                    BigDecimal quantidadeInteiraDisponivel = new BigDecimal(quantidadeTransferenciaInteiraDisponivel.toString()).multiply(quantidadeTransferencia);
                    EntradaProdutoModel entradaComSaldo = new EntradaProdutoModel();
                    entradaComSaldo = e.clonar();
                    entradaComSaldo.setQuantidade(quantidadeInteiraDisponivel);
                    entradaComSaldo.setQuantidadeTransferencia(quantidadeTransferencia);
                    entradasProdutoComSaldoProduto.add(entradaComSaldo);
                }
            }
        });

        return entradasProdutoComSaldoProduto;
   }

    /**
     * Validity and lot values of "0" mean no filter for that field; a validity is otherwise parsed
     * as yyyy-MM-dd.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidadeELote(UUID idDeposito, UUID idCentroCusto, UUID idProduto, String validade, String lote) {
        Timestamp val = null;
        String loteFiltro = null;

        if(validade != null && !validade.equals("0")){
            val = new Timestamp(TrataData.getDate(validade, "yyyy-MM-dd").getTime());
        }

        if(lote != null && !lote.equals("0")){
            loteFiltro = lote;
        }
        return quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidadeELote(idDeposito,idCentroCusto,idProduto,val,loteFiltro);
    }

    /**
     * Entries minus exits for the product, filtered by cost centre, validity and lot, on a
     * connection of its own.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidadeELote(UUID idDeposito, UUID idCentroCusto, UUID idProduto, Timestamp validade, String lote) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            BigDecimal quantidadeEntrada = new MovimentoEntradaDAO(conexao)
                    .quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidadeELote(idCliente, idDeposito, idCentroCusto, idProduto, validade, lote);
            BigDecimal quantidadeSaida = new SaidaProdutoEntradaDAO(conexao)
                    .quantidadeProdutoSaidaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidadeELote(idCliente, idDeposito, idCentroCusto, idProduto, validade, lote);
            return quantidadeEntrada.subtract(quantidadeSaida);
        }
    }

    /**
     * Pages products for a combo. On the first page, when a selected product id is given and the
     * page is full, that product is appended from ProdutoControlador if it is not already on the
     * page, so the current choice is still listed.
     */
    public Pagina<OpcaoParaSelect> listarProdutosPaginado(BuscaComboFormulario formulario) {

        Pagina<OpcaoParaSelect> opcoes;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            MovimentoEntradaDAO dao = new MovimentoEntradaDAO(conexao);
            opcoes = dao.listarProdutosPorIdCliente(idCliente, formulario.getNome(), formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        if (formulario.idAuxiliarComoUUID() != null
                && formulario.getNumeroPaginaAtual().equals(1)
                && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina()) {

            OpcaoParaSelect item = opcoes.getRegistros().stream().filter(prod -> prod.getValor()
                    .equals(formulario.getIdAuxiliar())).findAny().orElse(null);

            if (item == null) {
                opcoes.getRegistros().addAll(new ProdutoControlador(sessaoJwt).buscarListaProdutoDefault(formulario.idAuxiliarComoUUID()));
            }
        }

        return opcoes;
    }

    /**
     * Recent-entries average in the regular variant, always floored at 0.01.
     */
    public BigDecimal custoMedioEntradasRecentesPorIdDepositoEIdProduto(UUID idDeposito, UUID idProduto) {
        return custoMedioEntradasRecentes(idDeposito, idProduto, false);
    }

    /**
     * Recent-entries average passing the true flag to the DAO queries; it returns null where the
     * regular variant would return the floor.
     */
    public BigDecimal custoMedioEntradasRecentesSemInventarioPorIdDepositoEIdProduto(UUID idDeposito, UUID idProduto) {
        return custoMedioEntradasRecentes(idDeposito, idProduto, true);
    }

    /**
     * Aplica o piso de R$ 0,01 e as casas decimais das entradas recentes; com {@code semInventario}, sem média nem entrada válida não adota o piso.
     */
    private static BigDecimal valorDasEntradasRecentes(BigDecimal valor, boolean semInventario) {
        // The regular variant always returns a value of at least 0.01 at two decimals. The other
        // returns null for a missing or sub-0.01 average, so 0.004 gives null instead of 0.01.
        if (!semInventario) {
            return valorUnitarioComPiso(valor, CASAS_DECIMAIS_VALOR_UNITARIO_ENTRADAS_RECENTES);
        }
        if (valor == null || valor.compareTo(PISO_VALOR_UNITARIO) < 0) {
            return null;
        }
        return valor.setScale(CASAS_DECIMAIS_VALOR_UNITARIO_ENTRADAS_RECENTES, java.math.RoundingMode.HALF_EVEN);
    }

    /**
     * The window ends at the last date the product entered the deposit and starts tempoHistorico
     * months earlier (at least one) at midnight, and the DAO averages the entries inside it. An
     * unknown product, a product of another client, or a product with no entry yet all give the
     * fallback of valorDasEntradasRecentes.
     */
    private BigDecimal custoMedioEntradasRecentes(UUID idDeposito, UUID idProduto, boolean semInventario) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO dao = new MovimentoEntradaDAO(conexao);

            ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
            if (produto == null || !produto.getIdCliente().equals(idClienteProduto)) return valorDasEntradasRecentes(null, semInventario);

            java.sql.Timestamp fimDaJanela = semInventario
                    ? dao.ultimaDataQueEntrouProdutoNoDeposito(idDeposito, idCliente, idProduto, true)
                    : dao.ultimaDataQueEntrouProdutoNoDeposito(idDeposito, idCliente, idProduto);
            if (fimDaJanela == null) return valorDasEntradasRecentes(null, semInventario);

            java.sql.Timestamp inicioDaJanela = inicioDaJanelaDeTempoHistorico(fimDaJanela, produto);

            BigDecimal mediaDasEntradasNaJanela = semInventario
                    ? dao.custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
                            idCliente, idDeposito, idProduto, idClienteProduto, inicioDaJanela, fimDaJanela, true)
                    : dao.custoMedioProdutoPorIdClienteEIdDepositoEIdProdutoEDataInicioEDataFim(
                            idCliente, idDeposito, idProduto, idClienteProduto, inicioDaJanela, fimDaJanela);

            return valorDasEntradasRecentes(mediaDasEntradasNaJanela, semInventario);
        }
    }

    /**
     * Goes back one month by default and uses tempoHistorico only when it is above 1; a value of 3
     * starts the window three months before its end at 00:00, while 0 or 1 give one month.
     */
    private static java.sql.Timestamp inicioDaJanelaDeTempoHistorico(java.sql.Timestamp fimDaJanela, ProdutoModel produto) {
        int meses = 1;
        if (produto.getTempoHistorico() != null && produto.getTempoHistorico().intValue() > 1) {
            meses = produto.getTempoHistorico();
        }
        return TrataData.getDataTimestamp(TrataData.adicionarMesesToDate(fimDaJanela, meses * -1), "00:00");
    }

    /**
     * Weighted average cost of the stock as of now, using a connection of its own.
     */
    public BigDecimal custoMedioPonderadoEstoque(UUID idDeposito, UUID idProduto) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            return custoMedioPonderadoEstoque(conexao, idCliente, idDeposito, idProduto, TrataData.getAgoraTimestamp());
        }
    }

    /**
     * Values the stock from the ledger up to data as effective entries minus effective exits, in
     * quantity and value. Positive quantity with zero or negative value throws, blocking the
     * operation; positive quantity and value give value divided by quantity, floored at 0.01; no
     * stock returns the floor 0.0100. Example: 10 in for 100.00 and 4 out for 40.00 leave 6 worth
     * 60.00, a cost of 10.0000.
     */
    private BigDecimal custoMedioPonderadoEstoque(Conexao conexao, UUID idCliente, UUID idDeposito, UUID idProduto, Timestamp data) {
        if (idDeposito == null || idProduto == null) {
            return valorUnitarioComPiso(null, CASAS_DECIMAIS_VALOR_UNITARIO_PONDERADO);
        }

        ProdutoModel produto = new ProdutoDAO(conexao).buscarProdutoPorIdProduto(idProduto);
        if (!ehProdutoDoClienteDaSessao(produto)) {
            return valorUnitarioComPiso(null, CASAS_DECIMAIS_VALOR_UNITARIO_PONDERADO);
        }

        if (data == null) {
            data = TrataData.getAgoraTimestamp();
        }

        SaldoValorizado saldo = saldoValorizadoDoProdutoNoDepositoAteAData(conexao, idCliente, idDeposito, idProduto, data);
        if (saldo.possuiSaldoFisicoSemValorFinanceiro()) {
            throw new AlmoxarifadoBusinessException(
                    "Produto '" + produto.getNome() + "' possui saldo físico em estoque, mas o saldo financeiro no depósito está zerado ou negativo. "
                            + "Não é possível calcular o custo médio: regularize o saldo por ajuste de inventário valorizado no exercício corrente antes de registrar novas saídas."
            );
        }
        if (saldo.possuiSaldoFisicoEFinanceiroPositivo()) {
            return valorUnitarioComPiso(saldo.custoMedioDoSaldoEmEstoque(), CASAS_DECIMAIS_VALOR_UNITARIO_PONDERADO);
        }

        return valorUnitarioComPiso(null, CASAS_DECIMAIS_VALOR_UNITARIO_PONDERADO);
    }

    /**
     * The product must exist and belong to the client of the shared product table.
     */
    private boolean ehProdutoDoClienteDaSessao(ProdutoModel produto) {
        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        return produto != null && produto.getIdCliente().equals(idClienteProduto);
    }

    /**
     * Four ledger sums up to data for the deposit and product, with the cost centre and one other
     * filter passed as null and only effective movements counted.
     */
    private SaldoValorizado saldoValorizadoDoProdutoNoDepositoAteAData(
            Conexao conexao, UUID idCliente, UUID idDeposito, UUID idProduto, Timestamp data) {
        ConsultaRazaoDAO razaoDao = new ConsultaRazaoDAO(conexao);

        return new SaldoValorizado(
                razaoDao.quantidadeProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(
                        idCliente, idDeposito, null, idProduto, data, null, true),
                razaoDao.quantidadeSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(
                        idCliente, idDeposito, null, idProduto, data, null, true),
                razaoDao.valorProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(
                        idCliente, idDeposito, null, idProduto, data, null, true),
                razaoDao.valorSaidaProdutoPorIdClienteEIdDepositoEIdProdutoEDataESomenteEfetivados(
                        idCliente, idDeposito, null, idProduto, data, null, true));
    }

    /** Garante piso mínimo de R$ 0,01 e o arredondamento informado. */
    private static BigDecimal valorUnitarioComPiso(BigDecimal valor, int casasDecimais) {
        // For example, 0.004 becomes 0.01 at the given scale (0.0100 for four places), and
        // 12.34565 at four places becomes 12.3456 under HALF_EVEN.
        if (valor == null || valor.compareTo(PISO_VALOR_UNITARIO) < 0) {
            return PISO_VALOR_UNITARIO.setScale(casasDecimais, java.math.RoundingMode.HALF_EVEN);
        }
        return valor.setScale(casasDecimais, java.math.RoundingMode.HALF_EVEN);
    }

    /**
     * Snapshot of ledger totals; the stock quantity and value are the differences between entries
     * and exits, computed on each call.
     */
    private static class SaldoValorizado {

        private final BigDecimal quantidadeEntradas;
        private final BigDecimal quantidadeSaidas;
        private final BigDecimal valorEntradas;
        private final BigDecimal valorSaidas;

        private SaldoValorizado(BigDecimal quantidadeEntradas, BigDecimal quantidadeSaidas,
                                BigDecimal valorEntradas, BigDecimal valorSaidas) {
            this.quantidadeEntradas = quantidadeEntradas;
            this.quantidadeSaidas = quantidadeSaidas;
            this.valorEntradas = valorEntradas;
            this.valorSaidas = valorSaidas;
        }

        private boolean possuiSaldoFisicoEFinanceiroPositivo() {
            return ehPositivo(quantidadeEmEstoque()) && ehPositivo(valorEmEstoque());
        }

        /**
         * Positive quantity with zero or negative value; custoMedioPonderadoEstoque turns this
         * into an exception.
         */
        private boolean possuiSaldoFisicoSemValorFinanceiro() {
            return ehPositivo(quantidadeEmEstoque()) && !ehPositivo(valorEmEstoque());
        }

        /**
         * Called only after both quantity and value are positive, so the divisor is never zero.
         */
        private BigDecimal custoMedioDoSaldoEmEstoque() {
            return valorEmEstoque().divide(quantidadeEmEstoque(), CASAS_DECIMAIS_VALOR_UNITARIO_PONDERADO, java.math.RoundingMode.HALF_EVEN);
        }

        private BigDecimal quantidadeEmEstoque() {
            return quantidadeEntradas.subtract(quantidadeSaidas);
        }

        private BigDecimal valorEmEstoque() {
            return valorEntradas.subtract(valorSaidas);
        }

        /**
         * A null value counts as not positive.
         */
        private static boolean ehPositivo(BigDecimal valor) {
            return valor != null && valor.compareTo(BigDecimal.ZERO) > 0;
        }
    }

    /**
     * Writes the entry report as a PDF to the response. Data is loaded before the client check,
     * and an entry that is missing or owned by another client returns with nothing written.
     * Parameters are the entry number, the logged user's name and, when exits are linked, their
     * numbers; a client without a coat of arms gets an empty BrasaoModel.
     */
    public void gerarJasperPDF(UUID idMovimentoEntrada, HttpServletResponse response) {

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<EntradaProdutoModel> produtos = new ArrayList<>();
        List<Integer> saidaVinculada = new ArrayList<Integer>();
        List<EntradaVinculadaSaida> saidas;
        UUID usuarioLogado = sessaoJwt.getIdUsuario();
        String nomeUsuarioLogado = new ContaControlador().nomeUsuario(usuarioLogado);
        MovimentoEntradaModel entrada;

        BrasaoModel brasaoModel = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
            entrada = entradaDao.buscarEntradaPorIdMovimentoEntrada(idMovimentoEntrada);

            if (entrada != null) {
                produtos = entradaDao.buscarEntradaProdutoPorIdMovimentoEntrada(idMovimentoEntrada);
            }

            saidas = entradaDao.listarEntradaComSaida(idMovimentoEntrada);

            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);

            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }

        }

        if (entrada == null || !entrada.getIdCliente().equals(idCliente)) {
            return;
        }

        MovimentoEntradaRelatorioVO entradaVo = new MovimentoEntradaRelatorioVO(entrada, produtos);

        List<MovimentoEntradaRelatorioVO> entradas = new ArrayList<>();
        entradas.add(entradaVo);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("NUMERO_MOVIMENTO", entrada.getNumero());
        parameters.put("NOME", nomeUsuarioLogado);

        if(!saidas.isEmpty()){

            for (EntradaVinculadaSaida item : saidas) {
                Integer numeroSaida= item.getNumeroSaida();
                saidaVinculada.add(numeroSaida);
            }

            // The list's text form loses its brackets, so [3, 7] becomes "3, 7".
            String numeroSaida = saidaVinculada.toString().replaceAll("\\[|\\]", "").replaceAll(", ", ", ");
            parameters.put("NUMERO_SAIDA", numeroSaida);
        }

        new RelatorioControlador().exportJasper(
                parameters,
                "/relatorio/movimento/entrada",
                "MovimentoEntrada.jasper",
                entradas,
                response,
                brasaoModel,
                TipoRelatorio.PDF);
    }


    /**
     * Builds and saves an exit from the entry form on the caller's connection without opening its
     * own transaction; the caller commits or rolls back based on the messages. Lines with validity
     * are saved first, then the rest, under one continuous sequence. Allocation errors from
     * gravarListaSaidaEntrada are added while the loop goes on, and a success message is added
     * even then, so callers must rely on contemErro.
     */
    private EsMensagens cadastrarSaida(MovimentoEntradaFormulario formularioEntrada, Conexao conexao) {

        EsMensagens esMensagens = new EsMensagens();
        MovimentoSaidaFormulario formularioSaida = new MovimentoSaidaFormulario();
        formularioSaida.setSaida(new MovimentoSaidaVO(formularioEntrada.getEntrada()));
        formularioSaida.montarListaSaidaProdutoVOAtravesDaListaProdutoEntradaVO(formularioEntrada.getProdutos());
        MovimentoSaidaModel saida = new MovimentoSaidaModel();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        saida.setIdCliente(idCliente);

        saida = formularioSaida.getSaida().popularMovimentoSaidaModelAtravesDoFormulario(saida);
        List<SaidaProdutoModel> produtosComValidade = formularioSaida.montarListaSaidaProdutoModelComValidadeAtravesDoFormulario();
        List<SaidaProdutoModel> produtosSemValidade = formularioSaida.montarListaSaidaProdutoModelSemValidadeAtravesDoFormulario();

        MovimentoSaidaDAO saidaDao = new MovimentoSaidaDAO(conexao);

        try {

            // The exit number is the client's highest among exit-screen origins plus one.
            Integer numero = saidaDao.retornaUltimoNumeroPorIdClienteEOrigem(idCliente, OrigemSaida.getOpcoesTelaSaida());
            saida.setNumero(numero.intValue() + 1);

            saida = saidaDao.gravar(saida);
            int sequencia = 1;

            for (SaidaProdutoModel saidaProduto : produtosComValidade) {
                saidaProduto.setMovimentoSaida(saida);
                saidaProduto.setSequencia(sequencia);
                saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);

                esMensagens.adicionar(gravarListaSaidaEntrada(saidaProduto, conexao));

                sequencia++;
            }

            for (SaidaProdutoModel saidaProduto : produtosSemValidade) {
                saidaProduto.setMovimentoSaida(saida);
                saidaProduto.setSequencia(sequencia);
                saidaProduto = saidaDao.gravarSaidaProduto(saidaProduto);

                esMensagens.adicionar(gravarListaSaidaEntrada(saidaProduto, conexao));

                sequencia++;
            }

            esMensagens.adicionarNovoSucessoInsercao();

        } catch (Exception e) {
            e.printStackTrace();
            esMensagens.adicionar(tratarErro(e));
        }

        return esMensagens;
    }

    /**
     * Spreads an exit line's quantity over available entry lines in the order the DAO returns
     * them, saving one link per line used. Example: 10 requested and lines with 4 and 8 free; the
     * first link takes 4 and leaves 6, then 6 − 8 = −2, so 6 is added back, the second link takes
     * 6 and the remainder becomes 0. Anything still left after all lines adds an error naming the
     * product.
     */
    public EsMensagens gravarListaSaidaEntrada(SaidaProdutoModel saidaProduto, Conexao conexao) {

        EsMensagens esMensagens = new EsMensagens();
        SaidaProdutoEntradaDAO saidaEntradaDao = new SaidaProdutoEntradaDAO(conexao);
        List<EntradaProdutoModel> entradas = new MovimentoEntradaDAO(conexao).listarProdutoEntradaDisponivelParaMovimentoSaida(saidaProduto, null);
        BigDecimal quantidade = saidaProduto.getQuantidade();

        for (int index = 0; quantidade.doubleValue() > 0 && index < entradas.size(); index++) {

            EntradaProdutoModel entrada = entradas.get(index);
            BigDecimal quantidadeEntrada = entrada.getQuantidade();
            BigDecimal quantidadeSaida = saidaEntradaDao
                    .quantidadeUtilizadaProdutoEntradaPorIdEntradaProduto(entrada.getIdEntradaProduto());
            // The free quantity of this entry line is its quantity minus what exits have already
            // taken.
            quantidadeEntrada = quantidadeEntrada.subtract(quantidadeSaida);
            quantidade = quantidade.subtract(quantidadeEntrada);

            SaidaProdutoEntradaModel item;

            // When the remainder is still positive, this line is consumed entirely.
            if (quantidade.doubleValue() > 0) {
                item = new SaidaProdutoEntradaModel(saidaProduto, entrada, quantidadeEntrada);
            } else {
                // Otherwise the remainder from before this line is restored and only that amount
                // is taken, ending the loop.
                quantidade = quantidade.add(quantidadeEntrada);
                item = new SaidaProdutoEntradaModel(saidaProduto, entrada, quantidade);
                quantidade = new BigDecimal(0);
            }

            saidaEntradaDao.gravar(item);
        }

        if (quantidade.doubleValue() > 0) {

            ProdutoDAO daoProd = new ProdutoDAO(conexao);
            ProdutoModel prod = daoProd.buscarProdutoPorIdProduto(saidaProduto.getProduto().getIdProduto());
            esMensagens.adicionarNovoErro("Quantidade disponível menor que quantidade solicitada na saída no produto "+prod.getNome()+".");
        }

        return esMensagens;
    }

    /**
     * Same as listarProdutosPaginado, except that the DAO orders the results by the given
     * ordenacao.
     */
    public Pagina<OpcaoParaSelect> listarProdutosOrdenadoPaginado(String ordenacao, BuscaComboFormulario formulario) {

        Pagina<OpcaoParaSelect> opcoes;
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            MovimentoEntradaDAO dao = new MovimentoEntradaDAO(conexao);
            opcoes = dao.listarProdutosPorIdClienteOrdenado(idCliente, formulario.getNome(),
                    formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), ordenacao);
        }

        if (formulario.idAuxiliarComoUUID() != null
                && formulario.getNumeroPaginaAtual().equals(1)
                && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina()) {

                OpcaoParaSelect item = opcoes.getRegistros().stream().filter(prod -> prod.getValor()
                        .equals(formulario.getIdAuxiliar())).findAny().orElse(null);

                if (item == null) {
                        opcoes.getRegistros().addAll(new ProdutoControlador(sessaoJwt)
                                .buscarListaProdutoDefault(formulario.idAuxiliarComoUUID()));
                }
        }

        return opcoes;
    }

}
