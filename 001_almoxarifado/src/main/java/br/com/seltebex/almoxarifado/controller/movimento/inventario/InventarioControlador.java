/*
 * Manages stock-count (inventário) records for the session's client: it lists, loads, validates,
 * creates, updates, finalises, deletes and prints them, and turns per-line differences into
 * automatic entry and exit movements. Each public operation opens its own Conexao from the
 * session. It rejects records owned by another client, or by a client other than the owner of the
 * shared table, and collects every validation error in one EsMensagens before writing inside a
 * transaction that rolls back on any exception. Product lines are processed in batches of
 * TAMANHO_LOTE_GRAVACAO_PRODUTOS and matched to per-batch query results through a
 * "product::deposit" string key. The expected order is cadastrar, which computes saldoLancado and
 * diferenca, then atualizar with the form values, optionally finalising and generating movements;
 * once dataFechado is set, atualizar and excluir refuse the inventory.
 */
package br.com.seltebex.almoxarifado.controller.movimento.inventario;

import br.com.seltebex.almoxarifado.controller.centrocusto.CentroCustoControlador;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.configuracao.ConfiguracaoControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.deposito.DepositoControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.EntradaProdutoVO;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.entrada.MovimentoEntradaVO;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaControlador;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaFormulario;
import br.com.seltebex.almoxarifado.controller.movimento.saida.MovimentoSaidaVO;
import br.com.seltebex.almoxarifado.controller.movimento.saida.SaidaProdutoVO;
import br.com.seltebex.almoxarifado.controller.relatorio.RelatorioControlador;
import br.com.seltebex.almoxarifado.controller.relatorio.TipoRelatorio;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoDAO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.comum.FiltroBuscaModel;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.BrasaoModel;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.periodo.fechamento.FechamentoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoDAO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaDAO;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioDAO;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioIntegranteModel;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioModel;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacao;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoDAO;
import br.com.seltebex.almoxarifado.model.tipomovimentacao.TipoMovimentacaoModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.ValidadorDeDocumento;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;
import br.com.seltebex.utils.tratamento.TrataData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class InventarioControlador {

    /**
     * Matched by tratarErro as a lower-case suffix of the violated constraint name, so a
     * schema-qualified name such as "public.ak_inventario_01" still maps to the duplicate-number
     * message.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_inventario_01";

    /**
     * Codes passed to obterOuCriarTipoMovInventario; SAIDA picks the exit type name and data, and
     * any other value is looked up under the entry name.
     */
    private static final String SAIDA = "S";
    private static final String ENTRADA = "E";
    /**
     * Passed as the third argument to the entry and exit controllers' cadastrar when this class
     * registers the automatic movements.
     */
    private static final Boolean MOVIMENTO_INVENTARIO = true;
    
    /**
     * Shared batch size for product validation, saving, value-history lookup and the confirmation
     * check; for example, 1200 lines become batches of 500, 500 and 200, so each query receives at
     * most 500 ids per set.
     */
    static final int TAMANHO_LOTE_GRAVACAO_PRODUTOS = 500;
    
    /**
     * Session that supplies the client id for every query and is handed to each Conexao and to
     * every collaborating controller created here.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    /** Precisão do valor unitário informado no ajuste que gera a entrada. */
    private static final int CASAS_DECIMAIS_VALOR_UNITARIO = 4;

    public InventarioControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by an empty one, so the first page is listed with the form's
     * defaults. The DAO receives the page number, page size and the filter built by the form, and
     * the model page is converted to view objects with the same total count.
     */
    public InventarioFormularioListagem carregarTelaListagem(InventarioFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new InventarioFormularioListagem();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        Pagina<InventarioModel> paginaInventarios;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaInventarios = new InventarioDAO(conexao).listarInventarioPaginadoPorIdClienteEPaginaERegistroPorPaginaEListaOrigemEntrada(idCliente, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), formulario.montarFiltro());
        }

        formulario.setPaginaInventarios(converterPaginaInventarioModelParaInventarioListagemVo(paginaInventarios));
        return formulario;
    }
    
    
    public InventarioProdutoFormularioListagem carregarTelaListagemProduto(InventarioProdutoFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new InventarioProdutoFormularioListagem();
        }

        // Null when no deposit is chosen; the query receives it as is.
        UUID idDeposito = formulario.getIdDepositoComoUUID();

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        // Products can live in a shared table, so the query gets both the session client and the
        // client that owns the product table.
        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);

        // Missing paging values fall back to page 1 and to the configured row count.
        Integer numeroPaginaAtual = (formulario.getNumeroPaginaAtual() != null) ? formulario.getNumeroPaginaAtual() : 1;

        Integer registrosPorPagina = (formulario.getRegistrosPorPagina() != null) ? formulario.getRegistrosPorPagina() : new ConfiguracaoControlador(sessaoJwt).buscarQuantidadeLinhas();

        Pagina<InventarioProdutoModel> paginaProdutos;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // Lists products with stock through the entry DAO, narrowed by deposit, cost centre,
            // group, subgroup, class, the stock flag and the free-text search.
            paginaProdutos = new MovimentoEntradaDAO(conexao).listarProdutosPaginadoPorIdClienteEIdClienteProdutoEIdDepositoEIdCentroCustoEIdGrupoEIdSubGrupoEIdClasseEComEstoque(
                    idCliente, 
                    idClienteProduto, 
                    idDeposito,
                    formulario.getIdCentroCustoComoUUID(), 
                    formulario.getIdGrupoComoUUID(), 
                    formulario.getIdSubGrupoComoUUID(), 
                    formulario.getIdClasseComoUUID(), 
                    formulario.isComEstoque(), 
                    numeroPaginaAtual, 
                    registrosPorPagina,
                    formulario.getBusca());
        }

        List<InventarioProdutoVO> produtosVo = paginaProdutos.getRegistros().stream().map(produto -> {
            return new InventarioProdutoVO(produto);
        }).collect(Collectors.toList());

        // The total comes from the query, not from the size of the current page, so the pager can
        // show all pages.
        formulario.setPaginaProdutos(new Pagina<InventarioProdutoVO>(produtosVo, paginaProdutos.getQuantidadeTotal()));

        return formulario;
    }

    private Pagina<InventarioListagemVO> converterPaginaInventarioModelParaInventarioListagemVo(Pagina<InventarioModel> paginaInventarios) {
        List<InventarioListagemVO> inventariosVo = paginaInventarios.getRegistros().stream().map(inventario -> {
            return new InventarioListagemVO(inventario);

        }).collect(Collectors.toList());

        return new Pagina<InventarioListagemVO>(inventariosVo, paginaInventarios.getQuantidadeTotal());
    }

    /**
     * Returns a form that carries only an error message when the inventory is missing or belongs
     * to another client. Otherwise it fills the inventory, its product lines and its members, and
     * flags each line with no valued entry history.
     */
    public InventarioFormulario buscar(UUID idInventario) {
        InventarioFormulario formulario = new InventarioFormulario();
        
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();

        List<InventarioProdutoModel> produtos = new ArrayList<>();
        List<InventarioIntegranteModel> integrantes = new ArrayList<>();

        InventarioModel inventario;

        Set<String> chavesComHistorico;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
        	InventarioDAO inventarioDao = new InventarioDAO(conexao);
            inventario = inventarioDao.buscarInventarioPorIdInventario(idInventario);

            // An inventory of another client gets the same message as a missing one, so its
            // existence is not revealed.
            if (inventario == null || !inventario.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Inventário não encontrado.");
                formulario.setEsMensagens(esMensagens);

                return formulario;
            }

            produtos = inventarioDao.buscarListaInventarioProdutoPorIdInventario(idInventario);
            integrantes = inventarioDao.buscarListaInventarioIntegrantePorIdInventario(idInventario);

            // Computed while the connection is still open; the lambda below reads the result after
            // the connection is closed.
            chavesComHistorico = chavesComHistoricoDeValor(produtos, conexao);
        }

        List<InventarioProdutoVO> produtosVo = produtos.stream().map(produto -> {
        	InventarioProdutoVO vo = new InventarioProdutoVO(produto);
        	// A line is marked without history when its product/deposit key is absent from the
        	// set, meaning no entry with a unit value was found for that pair.
        	vo.setSemHistorico(!chavesComHistorico.contains(
        			chaveProdutoEDeposito(produto.getProduto().getIdProduto(), produto.getDeposito().getIdDeposito())));
        	return vo;
        }).collect(Collectors.toList());

        List<InventarioIntegranteVO> integrantesVo = integrantes.stream().map(integrante -> {
            return new InventarioIntegranteVO(integrante);

        }).collect(Collectors.toList());
        
        InventarioVO inventarioVO = new InventarioVO(inventario);
        // User names are resolved from the stored creator and updater ids, outside the connection
        // block.
        inventarioVO.setUsuarioCriador(new ContaControlador().nomeUsuario(inventario.getIdUsuarioCriador()));
        inventarioVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(inventario.getIdUsuarioAtualizador()));

        formulario.setInventario(inventarioVO);
        formulario.setProdutos(produtosVo);
        formulario.setIntegrantes(integrantesVo);

        return formulario;
    }

    /**
     * Collects every header error instead of stopping at the first one, so the user sees them all
     * together. The deposit, cost centre and classification are optional, but when given they must
     * exist, belong to the client that owns the shared table and, for deposit and cost centre, be
     * accessible to the user.
     */
    private EsMensagens validarInventario(InventarioVO inventario, Conexao conexao, List<InventarioIntegranteVO> integrantes, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();

        if (inventario.getDataAberto() == null) {
            esMensagens.adicionarNovoErro("Data de início é obrigatório.");

        }else {
        	// Only checked when a start date exists; a start date inside a month closed for this
        	// client blocks saving.
        	boolean mesFechado = new FechamentoDAO(conexao).verificarMesFechado(inventario.getDataAberto(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO));

            if (mesFechado) {
                String mes = TrataData.getMonthName(inventario.getDataAberto());
                esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " +  mes + ".");
            }
        }

        if (inventario.getDescricao() == null) {
            esMensagens.adicionarNovoErro("Descrição é obrigatório.");

        } else if (inventario.getDescricao().length() > 250) {
            esMensagens.adicionarNovoErro("Tamanho máximo excedido na campo descrição.");
        }

        // The deposit belongs to a shared table, so ownership is compared with that table's client
        // and not with the session client.
        if (inventario.getIdDeposito() != null) {
            UUID idClienteDeposito = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);

            DepositoModel deposito = new DepositoDAO(conexao).buscarDepositoPorIdDeposito(inventario.getIdDeposito());

            if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
                esMensagens.adicionarNovoErro("Depósito não encontrado.");
            
            } else if (!new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(inventario.getIdDeposito(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
            }
        }

        if (inventario.getIdCentroCusto() != null) {
            UUID idClienteCentro = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CENTRO_CUSTO);

            CentroCustoModel centro = new CentroCustoDAO(conexao).buscarCentroDeCustoPorIdCentroCusto(inventario.getIdCentroCusto());

            if (centro == null || !centro.getIdCliente().equals(idClienteCentro)) {
                esMensagens.adicionarNovoErro("Centro de custo não encontrado.");
            
            } else if (!new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(inventario.getIdCentroCusto(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
            }
        }

        // Looked up once and reused for the group, subgroup and class checks.
        UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

        ClassificacaoProdutoModel grupo = null;

        // grupo stays null when no group is given, which later makes any subgroup invalid.
        if (inventario.getIdGrupo() != null) {
            grupo = new ClassificacaoProdutoDAO(conexao).buscarClassificacaoProdutoPorIdClassificacaoProduto(inventario.getIdGrupo());

            if (grupo == null || !grupo.getIdCliente().equals(idClienteClassificacao)) {
                esMensagens.adicionarNovoErro("Grupo não encontrado.");
            }
        }

        ClassificacaoProdutoModel subgrupo = null;

        // A subgroup is accepted only if a group was given and its parent is of type GRUPO with
        // the same id as the chosen group.
        if (inventario.getIdSubgrupo() != null) {
            subgrupo = new ClassificacaoProdutoDAO(conexao).buscarClassificacaoProdutoPorIdClassificacaoProduto(inventario.getIdSubgrupo());

            if (subgrupo == null || !subgrupo.getIdCliente().equals(idClienteClassificacao)) {
                esMensagens.adicionarNovoErro("Subgrupo não encontrado.");
            
            } else if (grupo == null) {
                esMensagens.adicionarNovoErro("Subgrupo não é valido pois não foi informado o grupo.");
            
            } else if (subgrupo.getClassificacaoPai() == null || !subgrupo.getClassificacaoPai().getTipo().equals(TipoClassificacao.GRUPO)) {
                esMensagens.adicionarNovoErro("Não é um subgrupo valido.");
            
            } else if (!grupo.getIdClassificacaoProduto().equals(subgrupo.getClassificacaoPai().getIdClassificacaoProduto())) {
                esMensagens.adicionarNovoErro("Subgrupo não é valido pois não pertence o grupo selecionado.");
            }
        }

        ClassificacaoProdutoModel classe = null;

        // A class needs a subgroup, and its parent must be of type SUBGRUPO and match the chosen
        // subgroup; each failing condition adds one message, checked in that order.
        if (inventario.getIdClasse() != null) {
            classe = new ClassificacaoProdutoDAO(conexao).buscarClassificacaoProdutoPorIdClassificacaoProduto(inventario.getIdClasse());

            if (classe == null || !classe.getIdCliente().equals(idClienteClassificacao)) {
                esMensagens.adicionarNovoErro("Classe não encontrada.");
            
            } else if (subgrupo == null) {
                esMensagens.adicionarNovoErro("Classe não é valida pois não foi informado o subgrupo.");
            
            } else if (classe.getClassificacaoPai() == null || !classe.getClassificacaoPai().getTipo().equals(TipoClassificacao.SUBGRUPO)) {
                esMensagens.adicionarNovoErro("Não é uma classe valida.");
            
            } else if (!subgrupo.getIdClassificacaoProduto().equals(classe.getClassificacaoPai().getIdClassificacaoProduto())) {
                esMensagens.adicionarNovoErro("Classe não é valida pois não pertence o subgrupo selecionado.");
            }
        }

        // The publication block is all or nothing: filling any one field, or sending at least one
        // member, makes every field and at least one member required. For example, sending only
        // numeroPortaria yields five errors: portaria, commission, publication date, validity and
        // members.
        if (inventario.getPortariaNomeacao() != null || inventario.getComissaoResponsavel() != null || inventario.getNumeroPortaria() != null || inventario.getDataPublicacao() != null || inventario.getVigenciaPublicacao() != null || (integrantes != null && integrantes.size() > 0)) {
            if (inventario.getPortariaNomeacao() == null) {
                esMensagens.adicionarNovoErro("Portaria de nomeação é obrigatório.");
            
            } else if (inventario.getPortariaNomeacao().length() > 100) {
                esMensagens.adicionarNovoErro("Tamanho máximo excedido na campo portaria de nomeação.");
            }

            if (inventario.getComissaoResponsavel() == null) {
                esMensagens.adicionarNovoErro("Comissão responsável é obrigatório.");
            
            } else if (inventario.getComissaoResponsavel().length() > 100) {
                esMensagens.adicionarNovoErro("Tamanho máximo excedido na campo comissão responsável.");
            }

            if (inventario.getNumeroPortaria() == null) {
                esMensagens.adicionarNovoErro("Número da publicação é obrigatório.");
            
            } else if (inventario.getNumeroPortaria().length() > 100) {
                esMensagens.adicionarNovoErro("Tamanho máximo excedido na campo número da publicação.");
            }

            if (inventario.getDataPublicacao() == null) {
                esMensagens.adicionarNovoErro("Data da publicação é obrigatório.");
            }

            if (inventario.getVigenciaPublicacao() == null) {
                esMensagens.adicionarNovoErro("Vigência da publicação é obrigatório.");
            }

            if (integrantes == null || integrantes.size() == 0) {
                esMensagens.adicionarNovoErro("É necessário inserir ao menos um integrante.");
            }
        }

        return esMensagens;
    }

    /**
     * Valida a lista de produtos do inventário. Resolve tudo em lote: produtos são
     * carregados em poucas buscas e o depósito é validado uma única vez por id.
     * Depósito inexistente vira uma mensagem de validação.
     */
    EsMensagens validarListaInventarioProduto(List<InventarioProdutoVO> produtos, Conexao conexao, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();

        if (produtos == null || produtos.size() == 0) {
            esMensagens.adicionarNovoErro("É necessário selecionar ao menos um produto.");
            return esMensagens;
        }

        ProdutoDAO produtoDao = new ProdutoDAO(conexao);
        DepositoDAO depositoDao = new DepositoDAO(conexao);
        DepositoControlador depositoControlador = new DepositoControlador(sessaoJwt);
        ComumControlador comumControlador = new ComumControlador();

        UUID idClienteProduto = comumControlador.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        UUID idClienteDeposito = comumControlador.idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DEPOSITO);

        /*
         * Resultado da validação de cada depósito, por id, (null = ok), para não
         * repetir a mesma consulta a cada linha.
         */
        Map<UUID, String> erroPorDeposito = new HashMap<>();

        // Each batch loads its products with one query instead of one query per line.
        for (int inicio = 0; inicio < produtos.size(); inicio += TAMANHO_LOTE_GRAVACAO_PRODUTOS) {
            List<InventarioProdutoVO> lote = produtos.subList(inicio, Math.min(inicio + TAMANHO_LOTE_GRAVACAO_PRODUTOS, produtos.size()));

            // Null ids are left out of the query and reported per line below.
            Set<UUID> idsProduto = lote.stream().map(InventarioProdutoVO::getIdProduto).filter(Objects::nonNull).collect(Collectors.toSet());

            Map<UUID, ProdutoModel> produtosEncontrados = new HashMap<>();

            if (!idsProduto.isEmpty()) {
                produtoDao.buscarProdutosPorIds(idsProduto).forEach(produto -> produtosEncontrados.put(produto.getIdProduto(), produto));
            }

            for (InventarioProdutoVO produto : lote) {
                if (produto.getIdProduto() == null) {
                    esMensagens.adicionarNovoErro("Produto é obrigatório.");

                } else {
                    ProdutoModel encontrado = produtosEncontrados.get(produto.getIdProduto());

                    // A product found under another client counts as not found.
                    if (encontrado == null || !encontrado.getIdCliente().equals(idClienteProduto)) {
                        esMensagens.adicionarNovoErro("Produto não encontrado.");
                    }
                }

                if (produto.getIdDeposito() == null) {
                    esMensagens.adicionarNovoErro("Depósito é obrigatório.");

                } else {
                    String erroDeposito = validarDepositoDoProduto(produto.getIdDeposito(), depositoDao, depositoControlador, idClienteDeposito, erroPorDeposito, request);

                    if (erroDeposito != null) {
                        esMensagens.adicionarNovoErro(erroDeposito);
                    }
                }
            }
        }

        return esMensagens;
    }

    /**
     * Valida um depósito uma única vez por id (com cache em erroPorDeposito). Devolve a
     * mensagem de erro ou null quando o depósito é valido.
     */
    private String validarDepositoDoProduto(UUID idDeposito, DepositoDAO depositoDao, DepositoControlador depositoControlador, UUID idClienteDeposito, Map<UUID, String> erroPorDeposito, HttpServletRequest request) {
        if (erroPorDeposito.containsKey(idDeposito)) {
            return erroPorDeposito.get(idDeposito);
        }

        String erro = null;

        DepositoModel deposito = depositoDao.buscarDepositoPorIdDeposito(idDeposito);

        // Missing or foreign deposits fail before the access check runs.
        if (deposito == null || !deposito.getIdCliente().equals(idClienteDeposito)) {
            erro = "Depósito não encontrado.";

        } else if (!depositoControlador.possuoAcessoAoDeposito(idDeposito, request)) {
            erro = "Sem acesso ao depósito.";
        }

        // Both outcomes, error or null, are cached, so later lines with this id reuse the same
        // result.
        erroPorDeposito.put(idDeposito, erro);

        return erro;
    }

    /**
     * A null list yields no errors; whether members are required is decided in validarInventario.
     */
    private EsMensagens validarListaInventarioIntegrante(List<InventarioIntegranteVO> integrantes) {
        EsMensagens esMensagens = new EsMensagens();

        if (integrantes != null) {
            for (InventarioIntegranteVO integrante : integrantes) {
                esMensagens.adicionar(validarInventarioIntegrante(integrante));
            }
        }

        return esMensagens;
    }

    /**
     * Reports each problem separately: CPF required and valid, name required and up to 100
     * characters, position optional but up to 100 characters.
     */
    private EsMensagens validarInventarioIntegrante(InventarioIntegranteVO integrante) {
        EsMensagens esMensagens = new EsMensagens();

        if (integrante.getCpf() == null) {
            esMensagens.adicionarNovoErro("CPF do integrante é obrigatório.");

        } else if (!ValidadorDeDocumento.ehCpfValido(integrante.getCpf())) {
            esMensagens.adicionarNovoErro("CPF do integrante não é valido.");
        }

        if (integrante.getNome() == null) {
            esMensagens.adicionarNovoErro("Nome do integrante é obrigatório.");

        } else if (integrante.getNome().length() > 100) {
            esMensagens.adicionarNovoErro("Tamanho máximo excedido na campo nome do integrante.");
        }

        if (integrante.getCargo() != null && integrante.getCargo().length() > 100) {
            esMensagens.adicionarNovoErro("Tamanho máximo excedido na campo cargo do integrante.");
        }

        return esMensagens;
    }

    /**
     * Validates the header, product lines and members on one connection, returns all errors
     * without writing, then assigns the next number and stores the header, lines and members in
     * one transaction.
     */
    public EsMensagens cadastrar(InventarioFormulario formulario, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new InventarioFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        InventarioModel inventario = new InventarioModel();
        // The model is filled before validation, but validation reads the form's view objects, so
        // a rejected request leaves nothing written.
        inventario = formulario.getInventario().popularInventarioModelAtravesDoFormulario(inventario);
        inventario.setIdCliente(idCliente);
        
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(validarInventario(formulario.getInventario(), conexao, formulario.getIntegrantes(), request));
            esMensagens.adicionar(validarListaInventarioProduto(formulario.getProdutos(), conexao, request));
            esMensagens.adicionar(validarListaInventarioIntegrante(formulario.getIntegrantes()));

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            List<InventarioProdutoModel> produtos = formulario.montarListaInventarioProdutoModelAtravesDoFormulario();
            List<InventarioIntegranteModel> integrantes = formulario.montarListaInventarioIntegranteModelAtravesDoFormulario();

            InventarioDAO inventarioDao = new InventarioDAO(conexao);

            // The number is the client's current highest plus one, read before the transaction
            // starts. Two concurrent saves can get the same number; tratarErro maps the resulting
            // unique-constraint failure to a readable message.
            Integer numero = inventarioDao.retornaUltimoNumeroPorIdCliente(idCliente);
            inventario.setNumero(numero + 1);

            conexao.beginTransaction();

            try {
                // The stored instance replaces the local one so that lines and members reference
                // the saved header.
                inventario = inventarioDao.gravar(inventario);

                // Computes each line's opening balance while saving it; see gravarProdutosEmLotes.
                gravarProdutosEmLotes(inventario, produtos, formulario.getInventario().getIdCentroCusto(), conexao, inventarioDao);

                for (InventarioIntegranteModel integrante : integrantes) {
                    integrante.setInventario(inventario);
                    integrante = inventarioDao.gravarInventarioIntegrante(integrante);
                }

                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoInsercao();

            } catch (Exception e) {
                // Any failure in the header, lines or members undoes all of them.
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        return esMensagens;
    }

    /*
     * Grava os produtos em lotes. As quantidades de entrada e saída de cada lote são
     * carregadas em duas consultas e usadas para calcular o saldo lançado de cada produto.
     * Ao fim de cada lote o gerenciador de persistência é descarregado e limpo, limitando
     * a memória ao tamanho do lote.
     */
    void gravarProdutosEmLotes(InventarioModel inventario, List<InventarioProdutoModel> produtos, UUID idCentroCusto, Conexao conexao, InventarioDAO inventarioDao) {
    	UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
    	MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);
    	SaidaProdutoEntradaDAO saidaDao = new SaidaProdutoEntradaDAO(conexao);
    	
    	
        for (int inicio = 0; inicio < produtos.size(); inicio += TAMANHO_LOTE_GRAVACAO_PRODUTOS) {
            int fim = Math.min(inicio + TAMANHO_LOTE_GRAVACAO_PRODUTOS, produtos.size());
            List<InventarioProdutoModel> lote = produtos.subList(inicio, fim);
            
         // 1) Busca as quantidades do lote inteiro em duas consultas e totaliza por produto+depósito.
            Set<UUID> idsProduto = lote.stream().map(p -> p.getProduto().getIdProduto()).collect(Collectors.toSet());
            Set<UUID> idsDeposito = lote.stream().map(p -> p.getDeposito().getIdDeposito()).collect(Collectors.toSet());
            
            Map<String, BigDecimal> entradas = somarPorProdutoEDeposito(
                    entradaDao.quantidadeEntradaPorProdutoEDeposito(idCliente, idsProduto, idsDeposito, idCentroCusto));
            Map<String, BigDecimal> saidas = somarPorProdutoEDeposito(
                    saidaDao.quantidadeSaidaParaInventarioPorProdutoEDeposito(idCliente, idsProduto, idsDeposito, idCentroCusto));
            
            // 2) Grava as linhas, já calculando o saldo atual conforme o centro de custo.
            for (InventarioProdutoModel produto : lote) {
                // Pairs with no entry or exit rows default to zero, so a product never moved gets
                // a balance of 0.
                String chave = chaveProdutoEDeposito(produto.getProduto().getIdProduto(), produto.getDeposito().getIdDeposito());
                
                BigDecimal entrada = entradas.getOrDefault(chave, BigDecimal.ZERO);
                BigDecimal saida = saidas.getOrDefault(chave, BigDecimal.ZERO);
                
                produto.setInventario(inventario);
                // Balance is entries minus exits; for example, 30 received and 12 issued give
                // saldoLancado 18. diferenca starts equal to that balance.
                produto.setSaldoLancado(calcularSaldo(entrada, saida));
                produto.setDiferenca(produto.getSaldoLancado());
                
                inventarioDao.gravarInventarioProduto(produto);

            }

            // Descarrega as linhas do lote e limpa o gerenciador de persistência.
            conexao.getEntityManager().flush();
            // Clearing detaches the entities of the finished batch, so memory holds at most one
            // batch of lines at a time.
            conexao.clearEntityManager();
        }
    }
    

    /**
     * Totaliza o resultado das consultas em lote (produto, depósito, total) num
     * mapa indexado por produto+depósito.
     */
    private Map<String, BigDecimal> somarPorProdutoEDeposito(List<Object[]> linhas) {
    	Map<String,BigDecimal> somas = new HashMap<>();

    	for (Object[] linha : linhas){
    		somas.put(chaveProdutoEDeposito((UUID) linha[0], (UUID) linha[1]), (BigDecimal) linha[2]);
    	}

    	return somas;
    }
    
    /**
     * Joins query rows to lines in gravarProdutosEmLotes, chavesComHistoricoDeValor and buscar;
     * for example, product P and deposit D give "P::D", and a null id renders as "null".
     */
    private String chaveProdutoEDeposito(UUID idProduto, UUID idDeposito) {
    	return idProduto + "::" + idDeposito;
    }
    

    /**
     * Single-line version of the batch balance: entries for the line's deposit and product,
     * filtered by the cost centre through FiltroBuscaModel, minus exits for the same deposit,
     * product and centre.
     */
    public BigDecimal quantidadeProdutoDisponivelPorIdDepositoEIdCentroCustoEValidade(InventarioProdutoModel produto, UUID idCentroCusto, Conexao conexao) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        
        FiltroBuscaModel filtro = new FiltroBuscaModel();
        filtro.setIdCentroCusto(idCentroCusto);

        BigDecimal quantidadeEntrada = new MovimentoEntradaDAO(conexao).quantidadeProdutoEntradaPorIdClienteEIdDepositoEIdCentroCustoEIdProdutoEValidade(idCliente, produto.getDeposito().getIdDeposito(), produto.getProduto().getIdProduto(), filtro);
        BigDecimal quantidadeSaida = new SaidaProdutoEntradaDAO(conexao).quantidadeProdutoSaidaParaInventarioPorIdClienteEIdDepositoEIdCentroCustoEIdProduto(idCliente, produto.getDeposito().getIdDeposito(), idCentroCusto, produto.getProduto().getIdProduto());

        return calcularSaldo(quantidadeEntrada, quantidadeSaida);
    }

    /**
     * Has no null handling; the batch path guarantees non-null operands through getOrDefault with
     * zero.
     */
    private static BigDecimal calcularSaldo(BigDecimal entrada, BigDecimal saida) {
        return entrada.subtract(saida);
    }
    
    /*
     * Atualiza o saldo lançado de cada produto do inventário a partir do que foi digitado no
     * formulário, localizando cada item por um índice por id.
     */
    List<InventarioProdutoModel> atualizarSaldoLancado(List<InventarioProdutoModel> produtos, List<InventarioProdutoVO> produtosVo) {
    	Map<UUID, InventarioProdutoVO> voPorId = new HashMap<>();
    	
    	for (InventarioProdutoVO produtoVo : produtosVo) {
    		if (produtoVo.getId() != null) {
    			voPorId.putIfAbsent(produtoVo.getId(), produtoVo);
    		}
    	}
    	for (InventarioProdutoModel produto : produtos) {
    		InventarioProdutoVO produtoVo = voPorId.get(produto.getIdInventarioProduto());
    		
    		 if (produtoVo != null) {
                 produto = produtoVo.montarInventarioProdutoModel(produto);
             }
    	}
    	
    	return produtos;
    }
    
    /*
     * Atualiza os produtos em lotes, descarregando e limpando o gerenciador de persistência
     * a cada lote.
     */
    void gravarProdutosAtualizadosEmLotes(InventarioModel inventario, List<InventarioProdutoModel> produtos, Conexao conexao, InventarioDAO inventarioDao) {
        for (int inicio = 0; inicio < produtos.size(); inicio += TAMANHO_LOTE_GRAVACAO_PRODUTOS) {
            for (InventarioProdutoModel produto : produtos.subList(inicio, Math.min(inicio + TAMANHO_LOTE_GRAVACAO_PRODUTOS, produtos.size()))) {
                produto.setInventario(inventario);
                inventarioDao.gravarInventarioProduto(produto);
            }

            conexao.getEntityManager().flush();
            conexao.clearEntityManager();
        }
    }

    /**
     * Turns a save failure into a message. When the cause is not a ConstraintViolationException,
     * the cast throws ClassCastException, which the outer catch turns into the generic message; a
     * null cause also gets the generic message.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();

        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName != null && !constraintName.isBlank()) {
                    // Lower-casing and suffix matching let a schema-qualified or upper-case
                    // constraint name still match.
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens.adicionarNovoErro("Já existe um inventário com o mesmo número.");

                    } else {
                        esMensagens.adicionarNovoErro("Erro ao gravar o inventário. " + e.getMessage());
                    }

                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar o inventário. " + e.getMessage());
                }

            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar o inventário. " + e.getMessage());
            }

        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar o inventário. " + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * Validates the form, checks that the inventory exists, belongs to the client and is not
     * finalised, merges the form values into the stored lines, validates unit values, then saves.
     * With finalizar true the inventory gets a closing timestamp, after which atualizar and
     * excluir refuse it.
     */
    public InventarioFormulario atualizar(UUID idInventario, InventarioFormulario formulario, boolean finalizar, HttpServletRequest request) {
        if (formulario == null) {
            formulario = new InventarioFormulario();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        EsMensagens esMensagens = new EsMensagens();
        InventarioModel inventario;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            // Form validation runs before the inventory lookup, so a missing inventory and field
            // errors are reported together.
            esMensagens.adicionar(validarInventario(formulario.getInventario(), conexao, formulario.getIntegrantes(), request));
            esMensagens.adicionar(validarListaInventarioProduto(formulario.getProdutos(), conexao, request));
            esMensagens.adicionar(validarListaInventarioIntegrante(formulario.getIntegrantes()));

            InventarioDAO inventarioDao = new InventarioDAO(conexao);

            inventario = inventarioDao.buscarInventarioPorIdInventario(idInventario);

            if (inventario == null || !inventario.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Inventário não encontrado.");
            
            } else if (inventario.getDataFechado() != null) {
                esMensagens.adicionarNovoErro("Inventário finalizado, alteração não permitida.");
            }

            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);

                return formulario;
            }

            // Lines come from the database, not the form, so only lines already in the inventory
            // can be changed; form lines with unknown ids are ignored.
            List<InventarioProdutoModel> produtos = inventarioDao.buscarListaInventarioProdutoPorIdInventario(idInventario);

            produtos = atualizarSaldoLancado(produtos, formulario.getProdutos());

            // Runs on the merged models, so it checks the unit values the form just sent.
            esMensagens.adicionar(validarValorUnitarioDasEntradas(produtos));

            if (esMensagens.contemErro()) {
                formulario.setEsMensagens(esMensagens);

                return formulario;
            }

            // The header is merged only after all checks pass, so a rejected request leaves the
            // loaded entity unchanged.
            inventario = formulario.getInventario().popularInventarioModelAtravesDoFormulario(inventario);

            if (finalizar) {
                inventario.setDataFechado(TrataData.getAgoraTimestamp());
            }

            conexao.beginTransaction();

            try {
                inventario = inventarioDao.gravar(inventario);

                gravarProdutosAtualizadosEmLotes(inventario, produtos, conexao, inventarioDao);

                conexao.commitTransaction();

                // A null flag counts as false. Movements are generated only after the inventory
                // commit, so the inventory changes are already stored when the entry and exit
                // controllers run; an exception there is still reported through tratarErro.
                if(formulario.getGerarMovimento() != null && formulario.getGerarMovimento()) {
                	 geraMovimentosEntSai(produtos, formulario, request);
                }

                esMensagens.adicionarNovoSucessoAtualizacao();

            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        // The refreshed header is returned only on success, so an error keeps the values the user
        // submitted.
        if (!esMensagens.contemErro()) {
            formulario.setInventario(new InventarioVO(inventario));
        }

        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * The checks form one else-if chain, so only the first failing condition is reported: missing
     * or foreign inventory, finalised, no deposit access, no cost-centre access, closed month.
     * Line deposits are checked next, and then lines, members and header are deleted in one
     * transaction.
     */
    public EsMensagens excluir(UUID idInventario, HttpServletRequest request) {
        EsMensagens esMensagens = new EsMensagens();

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            InventarioDAO inventarioDao = new InventarioDAO(conexao);
            InventarioModel inventario = inventarioDao.buscarInventarioPorIdInventario(idInventario);

            if (inventario == null || !inventario.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Inventário não encontrado.");
            
            } else if (inventario.getDataFechado() != null) {
                esMensagens.adicionarNovoErro("Inventário finalizado, exclusão não permitida.");
            
            } else if (inventario.getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(inventario.getDeposito().getIdDeposito(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
            
            } else if (inventario.getCentroCusto() != null && !new CentroCustoControlador(sessaoJwt).possuoAcessoAoCentroDeCusto(inventario.getCentroCusto().getIdCentroCusto(), request)) {
                esMensagens.adicionarNovoErro("Sem acesso ao centro de custo.");
            }else if (new FechamentoDAO(conexao).verificarMesFechado(inventario.getDataAberto(), sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO))) {
                String mes = TrataData.getMonthName(inventario.getDataAberto());
                esMensagens.adicionarNovoErro("O período já está fechado, não é possível fazer novas movimentações no mês de " +  mes + ".");
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            List<InventarioProdutoModel> produtos = inventarioDao.buscarListaInventarioProdutoPorIdInventario(idInventario);
            List<InventarioIntegranteModel> integrantes = inventarioDao.buscarListaInventarioIntegrantePorIdInventario(idInventario);

            // Stops at the first line whose deposit the user cannot access, so only one such
            // message is added.
            for (int index = 0; index < produtos.size() && !esMensagens.contemErro(); index++) {
                if (produtos.get(index).getDeposito() != null && !new DepositoControlador(sessaoJwt).possuoAcessoAoDeposito(produtos.get(index).getDeposito().getIdDeposito(), request)) {
                    esMensagens.adicionarNovoErro("Sem acesso ao depósito.");
                }
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            conexao.beginTransaction();

            try {
                // Lines and members are deleted before the header that they reference.
                for (InventarioProdutoModel produto : produtos) {
                    inventarioDao.excluirInventarioProduto(produto);
                }

                for (InventarioIntegranteModel integrante : integrantes) {
                    inventarioDao.excluirInventarioIntegrante(integrante);
                }

                inventarioDao.excluir(inventario);

                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoExclusao();

            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionarNovoErro("Erro ao excluir a entrada. " + e.getMessage());
            }
        }

        return esMensagens;
    }

    /**
     * Writes a PDF of the inventory and its lines to the response. A missing or foreign inventory
     * returns without writing anything.
     */
    public void gerarJasperPDF(UUID idInventario, HttpServletResponse response) {
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        List<InventarioProdutoModel> produtos = new ArrayList<>();
        BrasaoModel brasaoModel = null;

        InventarioModel inventario;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
        	InventarioDAO inventarioDao = new InventarioDAO(conexao);
            inventario = inventarioDao.buscarInventarioPorIdInventario(idInventario);

            if (inventario != null) {
                produtos = inventarioDao.buscarListaInventarioProdutoPorIdInventario(idInventario);
            }

            brasaoModel = new ConfiguracaoDAO(conexao).buscarBrasaoPorIdCliente(idCliente);

            // A client without a configured crest gets an empty BrasaoModel, so the report still
            // receives a non-null crest.
            if (brasaoModel == null) {
                brasaoModel = new BrasaoModel();
            }
        }

        // Checked after the connection closes; the lines of a foreign inventory may already be
        // loaded but are never exported.
        if (inventario == null || !inventario.getIdCliente().equals(idCliente)) {
            return;
        }

        InventarioRelatorioVO inventarioVo = new InventarioRelatorioVO(inventario, produtos);

        List<InventarioRelatorioVO> inventarios = new ArrayList<InventarioRelatorioVO>();
        inventarios.add(inventarioVo);

        HashMap<String, Object> parameters = new HashMap<String, Object>();
        // The report reads the inventory number from this parameter, and the template is loaded
        // from the given path and name.
        parameters.put("NUMERO_MOVIMENTO", inventario.getNumero());

        new RelatorioControlador().exportJasper(parameters, "/relatorio/movimento/inventario", "Inventario.jasper", inventarios, response, brasaoModel, TipoRelatorio.PDF);
    }
    
    /*
     * Gera os movimentos de entrada ou/e saida com base na diferença de cada item do inventário:
     * diferença negativa gera entrada, positiva gera saída, agrupadas por depósito.
    */
    public void geraMovimentosEntSai(List<InventarioProdutoModel> listaProdInvent, InventarioFormulario formulario, HttpServletRequest request) {
    	List<InventarioProdutoModel> produtosEntrada = new ArrayList<>();
    	List<InventarioProdutoModel> produtosSaida = new ArrayList<>();
    	
    	for (InventarioProdutoModel produto : listaProdInvent) {
            if (produto.getSaldoVerificado() == null || produto.getDiferenca() == null) {
                continue;
            }

            // Uses the same sign rule as ehEntradaPorAjuste, so the lines selected here are the
            // ones whose unit value validarValorUnitarioDasEntradas checked.
            if (produto.getDiferenca().compareTo(BigDecimal.ZERO) < 0) {
                produtosEntrada.add(produto);
                continue;
            }

            if (produto.getDiferenca().compareTo(BigDecimal.ZERO) > 0) {
                produtosSaida.add(produto);
            }
        }
    	
    	if (!produtosEntrada.isEmpty()) {
            // Grouping guarantees that every list passed on shares one deposit; the order of
            // groups follows the HashMap and is not fixed.
            Map<UUID, List<InventarioProdutoModel>> entradasPorDeposito = produtosEntrada.stream().collect(Collectors.groupingBy(p -> p.getDeposito().getIdDeposito()));

            for (Map.Entry<UUID, List<InventarioProdutoModel>> entry : entradasPorDeposito.entrySet()) {
                geraMovEntrada(entry.getValue(), formulario, request);
            }
        }

        if (!produtosSaida.isEmpty()) {
            Map<UUID, List<InventarioProdutoModel>> saidasPorDeposito = produtosSaida.stream().collect(Collectors.groupingBy(p -> p.getDeposito().getIdDeposito()));

            for (Map.Entry<UUID, List<InventarioProdutoModel>> entry : saidasPorDeposito.entrySet()) {
                geraMovSaida(entry.getValue(), formulario, request);
            }
        }
	}
    
    /**
     * Builds one exit movement for lines of one deposit, priced at the recent average cost of each
     * product in that deposit, and registers it through the exit controller.
     */
    private void geraMovSaida(List<InventarioProdutoModel> produtosSaida, InventarioFormulario formulario, HttpServletRequest request) {
    	// Cria a saída com base no formulário recebido
    	MovimentoSaidaFormulario saidaForm = new MovimentoSaidaFormulario();
        MovimentoSaidaVO saidaVO = saidaForm.getSaida();
        
        InventarioVO inventario = formulario.getInventario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        // Ensures the hidden automatic exit type exists for the client before it is referenced.
        UUID idTipoMovimentacao = obterOuCriarTipoMovInventario(idCliente, SAIDA);
        // =======================================================
        // Parte 1 - Gerar a SAÍDA
        // =======================================================

        // Identificar depósito
        saidaVO.setIdDeposito(produtosSaida.get(0).getDeposito().getIdDeposito());
        // The deposit is taken from the first line; callers group by deposit, so all lines share
        // it. The cost centre and number come from the submitted form.
        saidaVO.setIdCentroCusto(inventario.getIdCentroCusto());
        saidaVO.setData(new Timestamp(System.currentTimeMillis()));
        saidaVO.setDescricao("Saída gerada automaticamente pelo inventário nº " + inventario.getNumero());
        saidaVO.setUsuarioCriador(inventario.getUsuarioCriador());
        saidaVO.setIdTipoMovimentacao(idTipoMovimentacao);
        saidaVO.setOrigem(OrigemSaida.SAIDA_POR_INVENTARIO);
        
        
        // Adiciona produtos a saida
        for (InventarioProdutoModel produto : produtosSaida) {
            SaidaProdutoVO saidaProduto = new SaidaProdutoVO();
            saidaProduto.setIdProduto(produto.getProduto().getIdProduto());
            saidaProduto.setNomeProduto(produto.getProduto().getNome());
            // A positive difference is used directly as the exit quantity; for example, a
            // difference of 5 issues 5 units.
            saidaProduto.setQuantidade(produto.getDiferenca());
            saidaProduto.setQuantidadeMultiplicador(retornaMultiplicador(produto));

            
            // Queried per line through a new controller. The total is that cost times the
            // quantity, so a cost of 2.50 and quantity 5 give 12.50.
            BigDecimal custoMedio = new MovimentoEntradaControlador(sessaoJwt).custoMedioEntradasRecentesPorIdDepositoEIdProduto(produto.getDeposito().getIdDeposito(), produto.getProduto().getIdProduto());

            saidaProduto.setValorTotal(custoMedio.multiply(saidaProduto.getQuantidade()));
            saidaProduto.setValorUnitario(custoMedio);

            saidaForm.getProdutos().add(saidaProduto);
        }

        MovimentoSaidaControlador movimentoSaidaControlador = new MovimentoSaidaControlador(sessaoJwt);
        movimentoSaidaControlador.cadastrar(saidaForm, request, MOVIMENTO_INVENTARIO);
		
	}

	/**
	 * Builds one entry movement for lines of one deposit with a negative difference and registers
	 * it through the entry controller. Unlike the exit, no cost centre is set on the entry.
	 */
	void geraMovEntrada(List<InventarioProdutoModel> produtosEntrada, InventarioFormulario formulario, HttpServletRequest request) {
    	// =======================================================
        // Parte 2 - Gerar a ENTRADA
        // =======================================================

        // Cria entrada no mesmo depósito
        MovimentoEntradaFormulario entradaForm = new MovimentoEntradaFormulario();
        MovimentoEntradaVO entradaVO = entradaForm.getEntrada();

        InventarioVO inventario = formulario.getInventario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        // Ensures the hidden automatic entry type exists for the client.
        UUID idTipoMovimentacao = obterOuCriarTipoMovInventario(idCliente, ENTRADA);

        entradaVO.setIdDeposito(produtosEntrada.get(0).getDeposito().getIdDeposito());
        entradaVO.setData(new Timestamp(System.currentTimeMillis()));
        entradaVO.setDescricao("Entrada gerada automaticamente pelo inventário nº " + inventario.getNumero());
        entradaVO.setUsuarioCriador(inventario.getUsuarioCriador());
        entradaVO.setIdTipoMovimentacao(idTipoMovimentacao);
        entradaVO.setOrigem(OrigemEntrada.ENTRADA_POR_INVENTARIO);

        // Adiciona produto a entrada
        for (InventarioProdutoModel produto : produtosEntrada) {
            EntradaProdutoVO entradaProduto = new EntradaProdutoVO();
            entradaProduto.setIdProduto(produto.getProduto().getIdProduto());
            entradaProduto.setNomeProduto(produto.getProduto().getNome());
            // O ajuste traz a diferença negativa; a entrada gerada registra o módulo dela.
            entradaProduto.setQuantidade(produto.getDiferenca().abs());
            // abs also covers the fallback in retornaMultiplicador, which returns the negative
            // difference when the product has no multiplier.
            entradaProduto.setQuantidadeMultiplicador(retornaMultiplicador(produto).abs());

            // Valor informado no ajuste ou, na falta dele, o sugerido.
            BigDecimal valorUnitario = valorUnitarioDaEntradaPorAjuste(produto);

            // For example, a difference of -4 with unit value 2.5 gives quantity 4 and total 10.0.
            entradaProduto.setValorTotal(valorUnitario.multiply(entradaProduto.getQuantidade()));
            entradaProduto.setValorUnitario(valorUnitario);

            entradaForm.getProdutos().add(entradaProduto);
        }

        // Registra a entrada
        MovimentoEntradaControlador movimentoEntradaControlador = new MovimentoEntradaControlador(sessaoJwt);
        movimentoEntradaControlador.cadastrar(entradaForm, request, MOVIMENTO_INVENTARIO);
	}
	
	/**
	 * Finds the automatic movement type by client and name, creating it on first use, so each
	 * client has at most one per name once created. Callers pass SAIDA or ENTRADA. Opens its own
	 * connection, separate from any caller's transaction.
	 */
	public UUID obterOuCriarTipoMovInventario(UUID idCliente, String tipoMovimento) {
		try (Conexao conexao = new Conexao(sessaoJwt)) {

	        String nomeMovimento = tipoMovimento.equals(SAIDA) ? "Saída automática por inventário" : "Entrada automática por inventário";

	        // The lookup uses the same names assigned on creation below, which is how a created
	        // type is found on later calls.
	        UUID idTipoMov = new TipoMovimentacaoDAO(conexao).buscarTipoMovInventario(idCliente, nomeMovimento);

	        if (idTipoMov == null) {
	        	TipoMovimentacaoModel tipoMovInventario = new TipoMovimentacaoModel();
	        	tipoMovInventario.setIdCliente(idCliente);
	        	tipoMovInventario.setCategoria(CategoriaClassificacao.OUTROS);
	        	// Created as not visible and with category OUTROS; the exit type gets code 9999
	        	// and the entry type code 9998.
	        	tipoMovInventario.setVisivel(SimNao.N);
	        	
	        	if (tipoMovimento.equals(SAIDA)) {
	        		tipoMovInventario.setNome("Saída automática por inventário");
	        		tipoMovInventario.setTipo(TipoMovimentacao.SAIDA);
	        		tipoMovInventario.setTipoSaida(null);
	        		tipoMovInventario.setCodigo(9999);
	        	}else if(tipoMovimento.equals(ENTRADA)) {
	        		tipoMovInventario.setNome("Entrada automática por inventário");
	        		tipoMovInventario.setTipo(TipoMovimentacao.ENTRADA);
	        		tipoMovInventario.setTipoEntrada(null);
	        		tipoMovInventario.setCodigo(9998);
	        	}
	        	
	        	// The id of the new record becomes the result, so the first call and later calls
	        	// return an id in the same way.
	        	idTipoMov = new TipoMovimentacaoDAO(conexao).criarTipoMovInventario(tipoMovInventario);
	        }

	        return idTipoMov;
		}
	}
	
	/*
	 * Valor unitário padrão para entradas geradas por inventário quando não há nenhuma
	 * entrada com valor para tomar como custo médio.
	 */
	static final BigDecimal VALOR_UNITARIO_PADRAO_SEM_BASE = new BigDecimal("0.01");

	/**
	 * True only for a line with a verified balance and a negative difference, such as -2; zero or
	 * positive differences and missing values return false.
	 */
	private static boolean ehEntradaPorAjuste(InventarioProdutoModel produto) {
		return produto.getSaldoVerificado() != null && produto.getDiferenca() != null && produto.getDiferenca().signum() < 0;
	}

	/**
	 * Label used in unit-value error messages, built as "code - name".
	 */
	private static String rotuloDoProduto(InventarioProdutoModel produto) {
		return produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();
	}

	/*
	 * Devolve a chave (produto::depósito) dos pares que possuem entradas com valor
	 * unitário, consultando em lotes.
	 */
	Set<String> chavesComHistoricoDeValor(Collection<InventarioProdutoModel> produtos, Conexao conexao) {
		Set<String> chaves = new HashSet<>();

		// An empty collection returns an empty set without querying, so no line is treated as
		// having history.
		if (produtos.isEmpty()) {
			return chaves;
		}

		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		MovimentoEntradaDAO entradaDao = new MovimentoEntradaDAO(conexao);

		List<InventarioProdutoModel> lista = new ArrayList<>(produtos);

		for (int inicio = 0; inicio < lista.size(); inicio += TAMANHO_LOTE_GRAVACAO_PRODUTOS) {
			List<InventarioProdutoModel> lote = lista.subList(inicio, Math.min(inicio + TAMANHO_LOTE_GRAVACAO_PRODUTOS, lista.size()));

			Set<UUID> idsProduto = lote.stream().map(p -> p.getProduto().getIdProduto()).collect(Collectors.toSet());
			Set<UUID> idsDeposito = lote.stream().map(p -> p.getDeposito().getIdDeposito()).collect(Collectors.toSet());

			// Each row must start with product id and deposit id; extra pairs from crossing the
			// two id sets only add keys and do not change lookups for existing lines.
			for (Object[] linha : entradaDao.produtosComHistoricoDeValor(idCliente, idsProduto, idsDeposito)) {
				chaves.add(chaveProdutoEDeposito((UUID) linha[0], (UUID) linha[1]));
			}
		}

		return chaves;
	}

	/*
	 * Valida o valor unitário informado para os itens cuja diferença gera uma entrada:
	 * deve ser maior que zero e ter no máximo CASAS_DECIMAIS_VALOR_UNITARIO casas decimais.
	 * Valor não informado não é validado aqui.
	 */
	EsMensagens validarValorUnitarioDasEntradas(List<InventarioProdutoModel> produtos) {
		EsMensagens esMensagens = new EsMensagens();

		for (InventarioProdutoModel produto : produtos) {
			if (!ehEntradaPorAjuste(produto)) {
				continue;
			}

			BigDecimal valor = produto.getValorUnitario();

			if (valor == null) {
				continue;
			}

			// Zero and negative values are rejected before the scale check, so each line gets at
			// most one message.
			if (valor.signum() <= 0) {
				esMensagens.adicionarNovoErro("Valor unitário do produto " + rotuloDoProduto(produto) + " deve ser maior que zero.");

			} else if (valor.stripTrailingZeros().scale() > CASAS_DECIMAIS_VALOR_UNITARIO) {
				esMensagens.adicionarNovoErro("Valor unitário do produto " + rotuloDoProduto(produto) + " aceita até " + CASAS_DECIMAIS_VALOR_UNITARIO + " casas decimais.");
			}
		}

		return esMensagens;
	}

	/*
	 * Valor unitário da entrada gerada por inventário: o informado no ajuste; senão, o custo
	 * médio das entradas recentes (sem inventário); senão, o valor padrão.
	 */
	BigDecimal valorUnitarioDaEntradaPorAjuste(InventarioProdutoModel produto) {
		if (produto.getValorUnitario() != null) {
			return produto.getValorUnitario();
		}

		// Excluding inventory entries keeps earlier automatic entries out of the suggested cost.
		BigDecimal sugerido = new MovimentoEntradaControlador(sessaoJwt).custoMedioEntradasRecentesSemInventarioPorIdDepositoEIdProduto(produto.getDeposito().getIdDeposito(), produto.getProduto().getIdProduto());

		return (sugerido != null) ? sugerido : VALOR_UNITARIO_PADRAO_SEM_BASE;
	}

	/**
	 * Opens one connection per line to look up the product's multiplier by product id and code
	 * under the client that owns the multiplier table. When none exists, the line's difference is
	 * returned, which is negative for entry lines.
	 */
	private BigDecimal retornaMultiplicador(InventarioProdutoModel produto) {
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            UUID idClienteMultiplicador = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);

            MultiplicadorProdutoModel multiplicador = new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorIdProdutoECodigoMultiplicador(produto.getProduto().getIdProduto(), produto.getProduto().getCodigo(), idClienteMultiplicador);
        	
            // Se não houver multiplicador, usa a própria diferença
            if (multiplicador == null) {
                return produto.getDiferenca();
            }
            
            return multiplicador.getQuantidade();
        }
    }

    /**
     * Returns true as soon as one listed product of the session's product client has a category
     * that requires confirmation; returns false for a null form, a missing or empty list, or when
     * no product matches.
     */
    public Boolean exigeConfirmacaoProdutos(InventarioFormulario formulario) {
        // Verifica se a lista de produtos é nula ou vazia. Se for, não há nada a processar.
        if (formulario == null || formulario.getProdutos() == null || formulario.getProdutos().isEmpty()) {
            return false;
        }

        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);
        List<InventarioProdutoVO> produtosVo = formulario.getProdutos();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ProdutoDAO produtoDao = new ProdutoDAO(conexao);

            // Percorre os produtos em lotes para evitar consultas muito grandes
            for (int inicio = 0; inicio < produtosVo.size(); inicio += TAMANHO_LOTE_GRAVACAO_PRODUTOS) {

                // Obtém o próximo conjunto de produtos a ser analisado
                int fim = Math.min(inicio + TAMANHO_LOTE_GRAVACAO_PRODUTOS, produtosVo.size());
                List<InventarioProdutoVO> lote = produtosVo.subList(inicio, fim);

                // Coleta apenas os IDs válidos dos produtos no lote
                Set<UUID> idsProduto = lote.stream().filter(Objects::nonNull).map(InventarioProdutoVO::getIdProduto).filter(Objects::nonNull).collect(Collectors.toSet());

                // Se não houver produtos válidos neste lote, pula para o próximo
                if (idsProduto.isEmpty()) {
                    continue;
                }

                // Busca no banco os produtos correspondentes aos IDs coletados
                List<ProdutoModel> produtosEncontrados = produtoDao.buscarProdutosPorIds(idsProduto);

                // Verifica se algum produto encontrado atende os critérios obrigatórios
                for (ProdutoModel produto : produtosEncontrados) {

                    // Products of another client are ignored even if their category matches.
                    boolean mesmoCliente = idClienteProduto.equals(produto.getIdCliente());

                    String categoria = obterCategoria(produto);

                    boolean categoriaExige = ehCategoriaQueExigeConfirmacao(categoria);

                    // Se encontrar ao menos um produto que atenda os critérios, retorna true imediatamente
                    if (mesmoCliente && categoriaExige) {
                        return true;
                    }
                }

                // Limpa a cache de entidades para evitar consumo excessivo de memória
                conexao.clearEntityManager();
            }
        }

        // Se nenhum produto atendeu os critérios, retorna false
        return false;
    }

    /**
     * Returns null when the product, its object or the category is missing, which
     * ehCategoriaQueExigeConfirmacao treats as not requiring confirmation.
     */
    private String obterCategoria(ProdutoModel produto) {
        if (produto != null &&
                produto.getObjeto() != null &&
                produto.getObjeto().getCategoria() != null) {

            return produto.getObjeto().getCategoria().getDescricao();
        }
        return null;
    }

    /**
     * Null or blank descriptions return false. Otherwise it removes accents, trims and upper-cases
     * before comparing.
     */
    private boolean ehCategoriaQueExigeConfirmacao(String descricaoCategoria) {

        if (descricaoCategoria == null || descricaoCategoria.isBlank()) {
            return false;
        }

        // NFD splits an accented letter into its base letter and a combining mark, and \p{M}
        // removes the mark; for example, " Combustível " becomes "COMBUSTIVEL" and " pneus"
        // becomes "PNEUS".
        String categoriaNormalizada = Normalizer
                .normalize(descricaoCategoria, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .trim()
                .toUpperCase();

        // valida categorias que exigem confirmação
        return "COMBUSTIVEL".equals(categoriaNormalizada) || "PNEUS".equals(categoriaNormalizada);
    }
}
