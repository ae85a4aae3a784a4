/*
 * Handles creating, reading, updating, deleting and looking up stock products, together with their
 * dependent rows: multiplicadores (each with a description, quantity, barcode and entry/exit
 * default flag), ocorrências and attachments. Every read and write is scoped to the client ids
 * that ComumControlador resolves from the session for each shared table. Each public method opens
 * its own Conexao from the stored session, works through ProdutoDAO and the other DAOs, and turns
 * models into VO objects for the screens. Writes run all validators into one EsMensagens and
 * return early on any error. Only then do they save or delete inside a transaction, rolling back
 * and translating constraint names into messages when something fails.
 */
package br.com.seltebex.almoxarifado.controller.produto;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.comum.MimeAnexo;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.controller.integracao.sistema.IntegracaoSistemaControlador;
import br.com.seltebex.almoxarifado.model.comum.SimNao;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteDAO;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaDAO;
import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoAnexoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ProdutoDescricaoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoOcorrenciaModel;
import br.com.seltebex.almoxarifado.model.produto.UnidadeEntradaSaidaPadrao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.ocorrencia.OcorrenciaProdutoModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeDAO;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

/**
 * Has no state beyond the session, so each call is independent and opens and closes its own
 * connection. Record ownership is checked by comparing a row's idCliente with the client id
 * resolved for that row's shared table, and a mismatch is reported exactly as if the row did not
 * exist.
 */
public class ProdutoControlador {

    /**
     * Fallback attachment size limit in megabytes. validarAnexos uses it when the client's
     * configuration has no tamanhoMaximoAnexo.
     */
    private static final int TAMANHO_PADRAO_ARQUIVO = 5;

    /**
     * Foreign-key names that tratarErroAoExcluir matches, as lower-case suffixes, against the
     * constraint reported when a delete fails. Each one is mapped to a message saying where the
     * product is still in use.
     */
    private static final String FK_SAIDAPRODUTO = "fk_saidaproduto_produto";
    private static final String FK_ENTRADAPRODUTO = "fk_entradaproduto_produto";
    /**
     * Unique-key names that tratarErro matches, as lower-case suffixes, against the constraint
     * reported when an insert or update fails. Each one is turned into a duplicate-data message.
     */
    private static final String CONSTRAINT_UNIQUE_PRODUTOOCORRENCIA = "ak_produtoocorrencia_01";
    private static final String CONSTRAINT_UNIQUE_MULTIPLICADORPRODUTO = "ak_multiplicadorproduto_01";
    private static final String CONSTRAINT_UNIQUE_MULTIPLICADORPRODUTO_03 = "ak_multiplicadorproduto_03";
    private static final String CONSTRAINT_UNIQUE = "ak_produto_01";
    private static final String FK_ENDERECOPRODUTO_PRODUTO = "fk_enderecoproduto_produto";
    private static final String FK_COTAFINANCEIRA_PRODUTO = "fk_cotafinanceira_produto";
    private static final String FK_INVENTARIOPRODUTO_PRODUTO = "fk_inventarioproduto_produto";

    /**
     * Bytes per megabyte (2^20). validarAnexos divides an attachment's byte count by it, so
     * 2,097,152 bytes becomes 2.0.
     */
    private static final long MEGABYTE = 1048576;

    /**
     * Session used for two things: resolving the per-table client ids and constructing every
     * Conexao. It is also queried directly for the ALMOXARIFADO client id when reading the
     * attachment configuration and when sending the integration.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ProdutoControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by a fresh one, so the DAO receives that form's own page number,
     * page size, sort order and search text. The DAO page of models is converted to listing VOs
     * while the total count is kept unchanged.
     */
    public ProdutoFormularioListagem carregarTelaListagem(ProdutoFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new ProdutoFormularioListagem();
        }

        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO);

        Pagina<ProdutoModel> paginaProdutos;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaProdutos = new ProdutoDAO(conexao)
                .listarProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(
                    idClienteProduto, formulario.getNumeroPaginaAtual(),
                    formulario.getRegistrosPorPagina(), formulario.getOrdenacao(),
                    formulario.getBusca());
        }

        formulario
            .setPaginaProdutos(converterPaginaProdutoModelParaProdutoListagemVo(paginaProdutos));

        return formulario;
    }

    /**
     * Maps only the rows of the current page into ProdutoListagemVO. The total count is carried
     * across as-is, so paging controls still reflect the whole result set.
     */
    private Pagina<ProdutoListagemVO> converterPaginaProdutoModelParaProdutoListagemVo(
        Pagina<ProdutoModel> paginaProdutos) {
        List<ProdutoListagemVO> produtosVo =
            paginaProdutos.getRegistros().stream().map(produto -> new ProdutoListagemVO(produto))
                .collect(Collectors.toList());

        return new Pagina<ProdutoListagemVO>(produtosVo, paginaProdutos.getQuantidadeTotal());
    }

    /**
     * Loads a product together with its multiplicadores, ocorrências and attachments. Each child
     * list is filtered by the client id of its own shared table, so the four ids can differ. If
     * the product is missing or belongs to another client, the form comes back holding only an
     * error message and no product data.
     */
    public ProdutoFormulario buscar(UUID idProduto) {
        ProdutoFormulario formulario = new ProdutoFormulario();

        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO);
        UUID idClienteMultiplicadorProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
        UUID idClienteProdutoOcorrencia = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO_OCORRENCIA);
        UUID idClienteAnexo = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO_ANEXO);

        EsMensagens esMensagens = new EsMensagens();

        ProdutoModel produto;
        List<MultiplicadorProdutoModel> multiplicadores;
        List<ProdutoOcorrenciaModel> ocorrencias;
        List<ProdutoAnexoModel> anexos;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ProdutoDAO produtoDao = new ProdutoDAO(conexao);

            produto = produtoDao.buscarProdutoPorIdProduto(idProduto);

            // Ownership check: a product id that exists but belongs to a different client gives
            // the same not-found message as an unknown id. The early return also closes the
            // connection through try-with-resources.
            if (produto == null || !produto.getIdCliente().equals(idClienteProduto)) {
                esMensagens.adicionarNovoErro("Produto não encontrado.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }

            multiplicadores = produtoDao.buscarMultiplicadorProdutoPorIdProduto(
                idClienteMultiplicadorProduto, idProduto);
            ocorrencias = produtoDao.buscarProdutoOcorrenciaPorIdProduto(idClienteProdutoOcorrencia,
                idProduto);
            anexos = produtoDao.buscarProdutoAnexoPorIdProduto(idClienteAnexo, idProduto);
        }

        List<MultiplicadorProdutoVO> multiplicadoresVo =
            multiplicadores.stream()
                .map(multiplicador -> new MultiplicadorProdutoVO(multiplicador))
                .collect(Collectors.toList());
        List<ProdutoOcorrenciaVO> ocorrenciasVo =
            ocorrencias.stream().map(ocorrencia -> new ProdutoOcorrenciaVO(ocorrencia))
                .collect(Collectors.toList());
        List<ProdutoAnexoVO> anexosVo =
            anexos.stream().map(anexo -> new ProdutoAnexoVO(anexo)).collect(Collectors.toList());

        // Creator and updater names are looked up through ContaControlador after the product
        // connection has closed. They are not part of the product row itself.
        ProdutoVO produtoVO = new ProdutoVO(produto);
        produtoVO.setUsuarioCriador(
            new ContaControlador().nomeUsuario(produto.getIdUsuarioCriador()));
        produtoVO.setUsuarioAtualizador(
            new ContaControlador().nomeUsuario(produto.getIdUsuarioAtualizador()));

        formulario.setProduto(produtoVO);
        formulario.setMultiplicadores(multiplicadoresVo);
        formulario.setOcorrencias(ocorrenciasVo);
        formulario.setAnexos(anexosVo);

        return formulario;
    }

    /**
     * Checks a product VO and returns every problem found rather than stopping at the first one.
     * Lookups go through the DAOs passed in, which cadastrar and atualizar build on their own open
     * connection. Each referenced row must exist and carry the client id given for its table;
     * otherwise it is reported as not found.
     */
    public EsMensagens validarProduto(ProdutoVO produto, ClassificacaoProdutoDAO classificacaoDao,
        UUID idClienteClassificacao, DerivacaoComponenteDAO derivacaoDao,
        UUID idClienteDerivacao, ObjetoDespesaDAO objetoDao, UUID idClienteObjeto,
        UnidadeDAO unidadeDao, UUID idClienteUnidade) {
        EsMensagens esMensagens = new EsMensagens();

        // Name is required and limited to 100 characters. An empty string passes this check,
        // because only null is rejected.
        if (produto.getNome() == null) {
            esMensagens.adicionarNovoErro("Nome é obrigatório.");
        } else if (produto.getNome().length() > 100) {
            esMensagens.adicionarNovoErro("Nome excede o tamanho máximo (100).");
        }

        if (produto.getIdGrupo() == null) {
            esMensagens.adicionarNovoErro("Grupo é obrigatório.");
        }

        if (produto.getIdSubGrupo() == null) {
            esMensagens.adicionarNovoErro("Subgrupo é obrigatório.");
        }

        if (produto.getIdClasse() == null) {
            esMensagens.adicionarNovoErro("Classe é obrigatório.");
        }

        // Derivation is optional, but when it is given it must exist under the derivation client
        // id.
        if (produto.getIdDerivacao() != null) {
            DerivacaoComponenteModel derivacao = derivacaoDao
                .buscarDerivacaoComponentePorIdClassificacaoProduto(produto.getIdDerivacao());
            if (derivacao == null || !derivacao.getIdCliente().equals(idClienteDerivacao)) {
                esMensagens.adicionarNovoErro("Derivação não encontrada.");
            }
        }

        // A component must exist and its derivacaoPai must be the derivation chosen on the
        // product. If a component is given without a derivation, the parent id is compared with
        // null and the mismatch message is added.
        if (produto.getIdComponente() != null) {
            DerivacaoComponenteModel componente = derivacaoDao
                .buscarDerivacaoComponentePorIdClassificacaoProduto(produto.getIdComponente());

            if (componente == null || !componente.getIdCliente().equals(idClienteDerivacao)) {
                esMensagens.adicionarNovoErro("Componente não encontrado.");
            } else {
                if (!componente.getDerivacaoPai().getIdDerivacaoComponente()
                    .equals(produto.getIdDerivacao())) {
                    esMensagens.adicionarNovoErro(
                        "Componente não pertence a derivação selecionada.");
                }
            }
        }

        // Objeto de despesa is mandatory and must belong to the objeto client id.
        if (produto.getIdObjeto() == null) {
            esMensagens.adicionarNovoErro("Objeto de despesa é obrigatório.");
        } else {
            ObjetoDespesaModel objeto =
                objetoDao.buscarObjetoDespesaPorIdTceObjetoDespesa(produto.getIdObjeto());

            if (objeto == null || !objeto.getIdCliente().equals(idClienteObjeto)) {
                esMensagens.adicionarNovoErro("Objeto de despesa não encontrado.");
            }
        }

        if (produto.getEstoqueMinimo() == null) {
            esMensagens.adicionarNovoErro("Estoque mínimo é obrigatório.");
        }

        if (produto.getEstoqueMaximo() == null) {
            esMensagens.adicionarNovoErro("Estoque máximo é obrigatório.");
        }

        // Minimum may equal maximum. Both values are compared through longValue, so a minimum of 9
        // against a maximum of 8 is rejected, while 8 against 8 passes.
        if (produto.getEstoqueMinimo() != null && produto.getEstoqueMaximo() != null
            && produto.getEstoqueMinimo().longValue() > produto.getEstoqueMaximo().longValue()) {
            esMensagens.adicionarNovoErro(
                "Estoque máximo deve ser maior ou igual que o estoque mínimo.");
        }

        if (produto.getTempoReposicao() == null) {
            esMensagens.adicionarNovoErro("Tempo de reposição é obrigatório.");
        }

        if (produto.getTempoHistorico() == null) {
            esMensagens.adicionarNovoErro("Tempo de histórico é obrigatório.");
        }

        // The grupo, subgrupo and classe lookups run only when all three ids are present, since a
        // missing id has already been reported above. The chain is checked top-down: the
        // subgrupo's parent must be the grupo, and the classe's parent must be the subgrupo. A
        // parent check is skipped when the level above could not be found, so only the not-found
        // message appears for that level.
        if (produto.getIdGrupo() != null && produto.getIdSubGrupo() != null
            && produto.getIdClasse() != null) {
            ClassificacaoProdutoModel grupo = classificacaoDao
                .buscarClassificacaoProdutoPorIdClassificacaoProduto(produto.getIdGrupo());

            if (grupo == null || !grupo.getIdCliente().equals(idClienteClassificacao)) {
                esMensagens.adicionarNovoErro("Grupo não encontrado.");
            }

            ClassificacaoProdutoModel subGrupo = classificacaoDao
                .buscarClassificacaoProdutoPorIdClassificacaoProduto(produto.getIdSubGrupo());

            // When the grupo lookup failed, grupo is null and the parent comparison is skipped,
            // leaving just the grupo-not-found error.
            if (subGrupo == null || !subGrupo.getIdCliente().equals(idClienteClassificacao)) {
                esMensagens.adicionarNovoErro("Subgrupo não encontrado.");
            } else if (grupo != null && !subGrupo.getClassificacaoPai().getIdClassificacaoProduto()
                .equals(grupo.getIdClassificacaoProduto())) {
                esMensagens.adicionarNovoErro("Subgrupo não suportado para o grupo selecionado.");
            }

            ClassificacaoProdutoModel classe = classificacaoDao
                .buscarClassificacaoProdutoPorIdClassificacaoProduto(produto.getIdClasse());

            if (classe == null || !classe.getIdCliente().equals(idClienteClassificacao)) {
                esMensagens.adicionarNovoErro("Classe não encontrada.");
            } else if (subGrupo != null && !classe.getClassificacaoPai().getIdClassificacaoProduto()
                .equals(subGrupo.getIdClassificacaoProduto())) {
                esMensagens.adicionarNovoErro("Classe não suportada para o subgrupo selecionado.");
            }

            // If any one of the three classification levels has the MEDICAMENTOS category, three
            // extra fields become mandatory: BPS classification, material catalogue code and
            // supply unit. The supply unit must also exist under the unit client id.
            if ((grupo != null && grupo.getCategoria().equals(CategoriaClassificacao.MEDICAMENTOS))
                || (subGrupo != null
                    && subGrupo.getCategoria().equals(CategoriaClassificacao.MEDICAMENTOS))
                || (classe != null
                    && classe.getCategoria().equals(CategoriaClassificacao.MEDICAMENTOS))) {
                if (produto.getClassificacaoBps() == null) {
                    esMensagens.adicionarNovoErro("Classificação BPS é obrigatório.");
                } else if (produto.getClassificacaoBps().length() > 100) {
                    esMensagens
                        .adicionarNovoErro("Classificação BPS  excede o tamanho máximo (100).");
                }

                if (produto.getCodigoMaterial() == null) {
                    esMensagens.adicionarNovoErro("Código do catálogo de materiais é obrigatório.");
                } else if (produto.getCodigoMaterial().length() > 100) {
                    esMensagens.adicionarNovoErro(
                        "Código do catálogo de materiais excede o tamanho máximo (100).");
                }

                if (produto.getCodigoUnidadeFornecimento() == null) {
                    esMensagens.adicionarNovoErro("Unidade de fornecimento é obrigatório.");
                } else {
                    UnidadeModel unidade = unidadeDao
                        .buscarUnidadePorIdUnidade(produto.getCodigoUnidadeFornecimento());

                    if (unidade == null || !unidade.getIdCliente().equals(idClienteUnidade)) {
                        esMensagens.adicionarNovoErro("Unidade de fornecimento não encontrada.");
                    }
                }
            }
        }

        // A product flagged bloqueado = S needs a reason. The 250-character limit on the reason
        // applies whether or not the product is blocked.
        if (SimNao.S.equals(produto.getBloqueado()) && produto.getMotivoBloqueio() == null) {
            esMensagens.adicionarNovoErro("Motivo do bloqueio é obrigatório.");
        }

        if (produto.getMotivoBloqueio() != null && produto.getMotivoBloqueio().length() > 250) {
            esMensagens.adicionarNovoErro("Motivo do bloqueio excede o tamanho máximo (250).");
        }

        return esMensagens;
    }

    /**
     * Checks the submitted multiplicadores in list order. Two flags record whether an entry
     * default and an exit default have already been seen. Every entry after the first that repeats
     * a default adds one error, so three entries marked PADRAO_ENTRADA produce two "more than one"
     * messages. One entry can be the entry default while another is the exit default.
     */
    private EsMensagens validarMultiplicadores(List<MultiplicadorProdutoVO> multiplicadores) {
        EsMensagens esMensagens = new EsMensagens();
        boolean padraoSaida = false;
        boolean padraoEntrada = false;

        for (MultiplicadorProdutoVO multiplicador : multiplicadores) {
            if (UnidadeEntradaSaidaPadrao.PADRAO_ENTRADA
                .equals(multiplicador.getPadraoSaidaEntrada()) && padraoEntrada == false) {
                padraoEntrada = true;
            } else if (UnidadeEntradaSaidaPadrao.PADRAO_ENTRADA
                .equals(multiplicador.getPadraoSaidaEntrada()) && padraoEntrada == true) {
                esMensagens
                    .adicionarNovoErro("Mais de um multiplicador definido como padrão de entrada.");
            }

            if (UnidadeEntradaSaidaPadrao.PADRAO_SAIDA.equals(multiplicador.getPadraoSaidaEntrada())
                && padraoSaida == false) {
                padraoSaida = true;
            } else if (UnidadeEntradaSaidaPadrao.PADRAO_SAIDA
                .equals(multiplicador.getPadraoSaidaEntrada()) && padraoSaida == true) {
                esMensagens
                    .adicionarNovoErro("Mais de um multiplicador definido como padrão de saída.");
            }

            // Description must be non-blank and at most 100 characters, unlike the product name,
            // where only null is rejected.
            if (multiplicador.getDescricao() == null || multiplicador.getDescricao().isBlank()) {
                esMensagens.adicionarNovoErro("Descrição é obrigatório.");
            } else if (multiplicador.getDescricao().length() > 100) {
                esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (100).");
            }

            if (multiplicador.getCodigoBarras() != null
                && multiplicador.getCodigoBarras().length() > 50) {
                esMensagens.adicionarNovoErro("Código de barras excede o tamanho máximo (50).");
            }

            // Quantity must be strictly positive. Null, 0 and negative values all give the same
            // "obrigatório" message.
            if (multiplicador.getQuantidade() == null || multiplicador.getQuantidade().doubleValue() <= 0) {
                esMensagens.adicionarNovoErro("Quantidade é obrigatório.");
            }
        }

        return esMensagens;
    }

    /**
     * Each ocorrência needs a type that the OcorrenciaProdutoDAO can find, a date-time, and a
     * description of at most 999 characters. No client-id check is made on the ocorrência type.
     */
    private EsMensagens validarOcorrencias(List<ProdutoOcorrenciaVO> ocorrencias,
        OcorrenciaProdutoDAO ocorrenciaDao) {
        EsMensagens esMensagens = new EsMensagens();

        for (ProdutoOcorrenciaVO ocorrencia : ocorrencias) {
            if (ocorrencia.getIdOcorrencia() == null) {
                esMensagens.adicionarNovoErro("Tipo da ocorrência é obrigatório.");
            } else {
                OcorrenciaProdutoModel ocorrenciaTipo =
                    ocorrenciaDao.buscarOcorrenciaProdutoPorIdOcorrenciaProduto(
                        ocorrencia.getIdOcorrencia());

                if (ocorrenciaTipo == null) {
                    esMensagens.adicionarNovoErro("Tipo da ocorrência não encontrado.");
                }
            }

            if (ocorrencia.getDataHoraOcorrencia() == null) {
                esMensagens.adicionarNovoErro("Data e hora da ocorrência é obrigatório.");
            }

            if (ocorrencia.getDescricao() == null) {
                esMensagens.adicionarNovoErro("Descrição da ocorrência é obrigatório.");
            } else if (ocorrencia.getDescricao().length() > 999) {
                esMensagens.adicionarNovoErro("Descrição excede o tamanho máximo (999).");
            }
        }

        return esMensagens;
    }

    /**
     * The attachment name is checked on every entry. The file content and the mime type are
     * checked only on entries without an id, that is, files being uploaded now. Existing
     * attachments travel with their id and are not re-read here.
     */
    EsMensagens validarAnexos(List<ProdutoAnexoVO> anexos, ConfiguracaoDAO confDao) {
        EsMensagens esMensagens = new EsMensagens();

        // The configuration, and with it the size limit, is read using the ALMOXARIFADO client id
        // taken straight from the session, not the shared-table client id.
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        for (ProdutoAnexoVO anexo : anexos) {
            if (anexo.getNome() == null) {
                esMensagens.adicionarNovoErro("Nome do anexo é obrigatório.");
            } else if (anexo.getNome().length() > 100) {
                esMensagens.adicionarNovoErro("Nome do anexo excede o tamanho máximo (100).");
            }

            if (anexo.getId() == null) {
                if (anexo.getAnexo() == null) {
                    esMensagens.adicionarNovoErro("Arquivo é obrigatório.");
                } else {
                    // The configuration is looked up once per new attachment, inside the loop.
                    ConfiguracaoModel conf = confDao.buscarConfiguracaoPorIdCliente(idCliente);

                    try (InputStream streamArquivo =
                        new ByteArrayInputStream(anexo.getAnexo())) {
                        // On a ByteArrayInputStream that has not been read yet, available() equals
                        // the array length, so this is the file size in megabytes. For example,
                        // 6,291,456 bytes / 1,048,576 = 6.0.
                        double tamanho = streamArquivo.available() / ((double) MEGABYTE);

                        // Takes the configured limit, or 5 MB when it is not set. The comparison
                        // is strict, so a file of exactly 5.0 MB passes the default limit, while
                        // 6.0 MB fails it.
                        int tamanhoMaximo = (conf.getTamanhoMaximoAnexo() != null
                            ? conf.getTamanhoMaximoAnexo().intValue()
                            : TAMANHO_PADRAO_ARQUIVO);

                        if (tamanhoMaximo < tamanho) {
                            esMensagens
                                .adicionarNovoErro(
                                    "Arquivo excede o tamanho máximo defiinido nas configurações.");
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
        }

        return esMensagens;
    }

    /**
     * Creates a product with all its children. First it resolves every client id, then builds the
     * models from the form. Next it validates everything on one connection and returns at once if
     * there are errors. Only then does it open a transaction that assigns codes and saves the
     * description, the product, the multiplicadores, the ocorrências and the attachments, in that
     * order.
     */
    public EsMensagens cadastrar(ProdutoFormulario formulario) {
        if (formulario == null) {
            formulario = new ProdutoFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();

        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO);
        UUID idClienteMultiplicadorProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
        UUID idClienteProdutoOcorrencia = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO_OCORRENCIA);
        UUID idClienteAnexo = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO_ANEXO);
        UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
        UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.DERIVACAO_COMPONENTE);
        UUID idClienteObjeto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.OBJETO_DESPESA);
        UUID idClienteUnidade = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.UNIDADE);

        // The models are built before validation, so a form with a null product VO fails here
        // rather than in validarProduto. The product always gets the product-table client id,
        // whatever the form holds.
        ProdutoModel produto = new ProdutoModel();
        produto = formulario.getProduto().popularProdutoModelAtravesDoFormulario(produto);
        produto.setIdCliente(idClienteProduto);

        List<MultiplicadorProdutoModel> multiplicadores =
            formulario.montarListaMultiplicadorProdutoModelAtravesDoFormulario();
        List<ProdutoOcorrenciaModel> ocorrencias =
            formulario.montarListaProdutoOcorrenciaModelAtravesDoFormulario();
        List<ProdutoAnexoModel> anexos = formulario.montarListaProdutoAnexoModelAtravesDoFormulario();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(validarProduto(formulario.getProduto(),
                new ClassificacaoProdutoDAO(conexao), idClienteClassificacao,
                new DerivacaoComponenteDAO(conexao), idClienteDerivacao, new ObjetoDespesaDAO(conexao),
                idClienteObjeto, new UnidadeDAO(conexao), idClienteUnidade));
            esMensagens.adicionar(validarMultiplicadores(formulario.getMultiplicadores()));
            esMensagens.adicionar(validarOcorrencias(formulario.getOcorrencias(),
                new OcorrenciaProdutoDAO(conexao)));
            esMensagens.adicionar(
                validarAnexos(formulario.getAnexos(), new ConfiguracaoDAO(conexao)));

            // Returning here, before any transaction starts, means a form with validation errors
            // never touches the database.
            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            ProdutoDAO produtoDao = new ProdutoDAO(conexao);

            // Code assignment, all inserts and the commit happen in one transaction. A failure at
            // any step rolls everything back, so a partly created product is not committed.
            conexao.beginTransaction();

            try {
                // The new code is the client's current highest code plus one. For example, if the
                // highest is 41, the product gets 42. This relies on the DAO returning a number
                // even when the client has no products yet.
                Number codigo = produtoDao.buscarUltimoCodigoPorIdCliente(idClienteProduto);

                produto.setCodigo(codigo.intValue() + 1);

                // The description is saved first and the saved instance is set back on the
                // product, so the product row is written with a reference to the stored
                // description.
                if (produto.getDescricao() != null) {
                    produto.setDescricao(produtoDao.gravar(produto.getDescricao()));
                }

                produto = produtoDao.gravar(produto);

                // Each multiplicador asks again for the highest code under this product and adds
                // one. With a previous maximum of 3, two new entries get 4 and 5, provided the
                // query sees the row saved in the previous iteration. Ocorrências below are
                // numbered the same way.
                for (MultiplicadorProdutoModel multiplicador : multiplicadores) {
                    codigo =
                        produtoDao.buscarUltimoCodigoMultiplicadorPorIdCliente(produto.getIdProduto());
                    multiplicador.setCodigo(codigo.intValue() + 1);
                    multiplicador.setIdCliente(idClienteMultiplicadorProduto);
                    multiplicador.setProduto(produto);

                    multiplicador = produtoDao.gravarMultiplicador(multiplicador);
                }

                for (ProdutoOcorrenciaModel ocorrencia : ocorrencias) {
                    codigo =
                        produtoDao.buscarUltimoCodigoOcorrenciaPorIdCliente(produto.getIdProduto());
                    ocorrencia.setCodigo(codigo.intValue() + 1);
                    ocorrencia.setIdCliente(idClienteProdutoOcorrencia);
                    ocorrencia.setProduto(produto);

                    ocorrencia = produtoDao.gravarOcorrencia(ocorrencia);
                }

                // Attachments get no code. They only take the saved product and the attachment
                // client id.
                for (ProdutoAnexoModel anexo : anexos) {
                    anexo.setProduto(produto);
                    anexo.setIdCliente(idClienteAnexo);
                    anexo = produtoDao.gravarAnexo(anexo);
                }

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        // The integration send runs after the connection is closed, and only if no error was
        // recorded. A failed insert therefore never sends the product out.
        if (!esMensagens.contemErro() && produto != null) {
            UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

            new IntegracaoSistemaControlador().enviarProduto(produto.getIdProduto(), idCliente);
        }

        return esMensagens;
    }

    /**
     * Expects the exception's cause to be a Hibernate ConstraintViolationException. If the cause
     * is of another type, the cast throws and the outer catch produces the generic message. A null
     * cause or a blank constraint name also gives the generic message, which has the original
     * exception text appended.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();

        try {
            ConstraintViolationException constraintViolationException =
                (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();

                // Matching is done on the lower-cased name's suffix, so a schema-qualified or
                // upper-case name such as X.AK_PRODUTO_01 still matches ak_produto_01.
                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                        esMensagens.adicionarNovoErro("Já existe um produto com o mesmo código.");
                    } else if (constraintName.toLowerCase().endsWith(
                        CONSTRAINT_UNIQUE_MULTIPLICADORPRODUTO)) {
                        esMensagens.adicionarNovoErro(
                            "Já existe um multiplicador com a mesma descrição e quantidade.");
                    } else if (constraintName
                        .toLowerCase().endsWith(CONSTRAINT_UNIQUE_MULTIPLICADORPRODUTO_03)) {
                        esMensagens
                            .adicionarNovoErro("Já existe um multiplicador com o mesmo código de barras.");
                    } else if (constraintName.toLowerCase()
                        .endsWith(CONSTRAINT_UNIQUE_PRODUTOOCORRENCIA)) {
                        esMensagens.adicionarNovoErro(
                            "Já existe uma ocorrência com a mesma data, hora, descrição e tipo.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao gravar o produto." + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar o produto." + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar o produto." + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar o produto." + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * Updates a product and reconciles its child lists with the form. Validation and the ownership
     * check run on the same connection before anything is written. Existing rows whose id is
     * absent from the form are deleted, rows present in the form are saved, and entries without an
     * id are inserted. All of this happens in one transaction, with the integration send after
     * commit on success.
     */
    public EsMensagens atualizar(UUID idProduto, ProdutoFormulario formulario) {
        if (formulario == null) {
            formulario = new ProdutoFormulario();
        }

        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO);
        UUID idClienteMultiplicadorProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
        UUID idClienteProdutoOcorrencia = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO_OCORRENCIA);
        UUID idClienteAnexo = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO_ANEXO);
        UUID idClienteClassificacao = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
        UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.DERIVACAO_COMPONENTE);
        UUID idClienteObjeto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.OBJETO_DESPESA);
        UUID idClienteUnidade = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.UNIDADE);

        EsMensagens esMensagens = new EsMensagens();

        ProdutoModel produto;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            esMensagens.adicionar(validarProduto(formulario.getProduto(),
                new ClassificacaoProdutoDAO(conexao), idClienteClassificacao,
                new DerivacaoComponenteDAO(conexao), idClienteDerivacao, new ObjetoDespesaDAO(conexao),
                idClienteObjeto, new UnidadeDAO(conexao), idClienteUnidade));
            esMensagens.adicionar(validarMultiplicadores(formulario.getMultiplicadores()));
            esMensagens.adicionar(validarOcorrencias(formulario.getOcorrencias(),
                new OcorrenciaProdutoDAO(conexao)));
            esMensagens.adicionar(
                validarAnexos(formulario.getAnexos(), new ConfiguracaoDAO(conexao)));

            ProdutoDAO produtoDao = new ProdutoDAO(conexao);

            // The product is loaded after validation so that a missing or foreign product is added
            // to the same message list. The caller then gets every validation error plus the
            // not-found error together.
            produto = produtoDao.buscarProdutoPorIdProduto(idProduto);

            if (produto == null || !produto.getIdCliente().equals(idClienteProduto)) {
                esMensagens.adicionarNovoErro("Produto não encontrado.");
            }

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            // The stored description reference is kept before the form is copied onto the product.
            // If the form clears the description, the old description row can still be deleted
            // below.
            ProdutoDescricaoModel prodDescricao = produto.getDescricao();

            produto = formulario.getProduto().popularProdutoModelAtravesDoFormulario(produto);

            // The stored child lists are loaded with the same client ids used for reading. They
            // are then compared with the form lists by id to split them into rows to delete and
            // rows to save.
            List<MultiplicadorProdutoModel> multiplicadores =
                produtoDao.buscarMultiplicadorProdutoPorIdProduto(idClienteMultiplicadorProduto, idProduto);
            List<MultiplicadorProdutoModel> listaMultiplicadoresExcluir =
                montarListaMultiplicadoresExclusao(multiplicadores, formulario.getMultiplicadores());
            List<MultiplicadorProdutoModel> listaMultiplicadoresGravar =
                montarListaMultiplicadoresGravar(multiplicadores, formulario.getMultiplicadores(),
                    idClienteMultiplicadorProduto);

            List<ProdutoOcorrenciaModel> ocorrencias = produtoDao
                .buscarProdutoOcorrenciaPorIdProduto(idClienteProdutoOcorrencia, idProduto);
            List<ProdutoOcorrenciaModel> listaOcorrenciasExcluir =
                montarListaOcorrenciasExclusao(ocorrencias, formulario.getOcorrencias());
            List<ProdutoOcorrenciaModel> listaOcorrenciasGravar = montarListaOcorrenciasGravar(
                ocorrencias, formulario.getOcorrencias(), idClienteProdutoOcorrencia);

            List<ProdutoAnexoModel> anexos =
                produtoDao.buscarProdutoAnexoPorIdProduto(idClienteAnexo, idProduto);
            List<ProdutoAnexoModel> listaAnexosExcluir =
                montarListaAnexosExclusao(anexos, formulario.getAnexos());
            List<ProdutoAnexoModel> listaAnexosGravar =
                montarListaAnexosGravar(anexos, formulario.getAnexos(), idClienteAnexo);

            // Saves and deletes share one transaction. Within each child type, the saves run
            // before the deletions.
            conexao.beginTransaction();

            try {
                // A description removed on the form deletes the old description row. A description
                // present on the form is saved, whether new or changed, and the saved instance is
                // set back on the product before the product is written.
                if (produto.getDescricao() == null && prodDescricao != null) {
                    produtoDao.excluir(prodDescricao);
                } else if (produto.getDescricao() != null) {
                    produto.setDescricao(produtoDao.gravar(produto.getDescricao()));
                }

                produto = produtoDao.gravar(produto);

                // Rows that already existed keep their stored code. Only new rows, whose code is
                // still null, get the product's highest code plus one, queried again for each one.
                for (MultiplicadorProdutoModel multiplicador : listaMultiplicadoresGravar) {
                    if (multiplicador.getCodigo() == null) {
                        Number codigo = produtoDao
                            .buscarUltimoCodigoMultiplicadorPorIdCliente(produto.getIdProduto());
                        multiplicador.setCodigo(codigo.intValue() + 1);
                    }
                    multiplicador.setIdCliente(idClienteMultiplicadorProduto);
                    multiplicador.setProduto(produto);

                    multiplicador = produtoDao.gravarMultiplicador(multiplicador);
                }

                for (MultiplicadorProdutoModel multiplicador : listaMultiplicadoresExcluir) {
                    produtoDao.excluirMultiplicador(multiplicador);
                }

                for (ProdutoOcorrenciaModel ocorrencia : listaOcorrenciasGravar) {
                    if (ocorrencia.getCodigo() == null) {
                        Number codigo = produtoDao
                            .buscarUltimoCodigoOcorrenciaPorIdCliente(produto.getIdProduto());
                        ocorrencia.setCodigo(codigo.intValue() + 1);
                    }
                    ocorrencia.setProduto(produto);

                    ocorrencia = produtoDao.gravarOcorrencia(ocorrencia);
                }

                for (ProdutoOcorrenciaModel ocorrencia : listaOcorrenciasExcluir) {
                    produtoDao.excluirOcorrencia(ocorrencia);
                }

                // This list holds only newly uploaded attachments, since existing ones are not
                // re-saved. Their stored file and name are left as they were.
                for (ProdutoAnexoModel anexo : listaAnexosGravar) {
                    anexo.setProduto(produto);

                    anexo = produtoDao.gravarAnexo(anexo);
                }

                for (ProdutoAnexoModel anexo : listaAnexosExcluir) {
                    produtoDao.excluirAnexo(anexo);
                }

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        // As in cadastrar, the product is sent to integration only after a successful commit and
        // once the connection is closed.
        if (!esMensagens.contemErro() && produto != null) {
            UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

            new IntegracaoSistemaControlador().enviarProduto(produto.getIdProduto(), idCliente);
        }

        return esMensagens;
    }

    /**
     * Returns only the form attachments that match no stored attachment id. These are new uploads,
     * built into fresh models with the attachment client id. A VO with a null id never equals a
     * stored id, so it always counts as new.
     */
    private List<ProdutoAnexoModel> montarListaAnexosGravar(List<ProdutoAnexoModel> anexos,
        List<ProdutoAnexoVO> anexosVo, UUID idCliente) {
        List<ProdutoAnexoModel> listaGravar = new ArrayList<>();

        for (ProdutoAnexoVO anexoVo : anexosVo) {
            ProdutoAnexoModel anexo = anexos.stream()
                .filter(ane -> ane.getIdProdutoAnexo().equals(anexoVo.getId())).findAny()
                .orElse(null);

            if (anexo == null) {
                anexo = anexoVo.montarProdutoAnexoModelAtravesDoFormulario(new ProdutoAnexoModel());
                anexo.setIdCliente(idCliente);

                listaGravar.add(anexo);
            }
        }

        return listaGravar;
    }

    /**
     * Collects the stored attachments whose id does not appear in the form list. Removing an
     * attachment on the screen therefore deletes it when the update is saved.
     */
    private List<ProdutoAnexoModel> montarListaAnexosExclusao(List<ProdutoAnexoModel> anexos,
        List<ProdutoAnexoVO> anexosVo) {
        List<ProdutoAnexoModel> listaExcluir = new ArrayList<>();

        for (ProdutoAnexoModel anexo : anexos) {
            ProdutoAnexoVO anexoVo = anexosVo.stream()
                .filter(ane -> anexo.getIdProdutoAnexo().equals(ane.getId())).findAny().orElse(null);

            if (anexoVo == null) {
                listaExcluir.add(anexo);
            }
        }

        return listaExcluir;
    }

    /**
     * Produces one model for every ocorrência in the form. A matching stored row is updated in
     * place from the VO. An unmatched one becomes a new model carrying the client id and no code,
     * which atualizar later numbers.
     */
    private List<ProdutoOcorrenciaModel> montarListaOcorrenciasGravar(
        List<ProdutoOcorrenciaModel> ocorrencias, List<ProdutoOcorrenciaVO> ocorrenciasVo,
        UUID idCliente) {
        List<ProdutoOcorrenciaModel> listaGravar = new ArrayList<>();

        for (ProdutoOcorrenciaVO ocorrenciaVo : ocorrenciasVo) {
            ProdutoOcorrenciaModel ocorrencia = ocorrencias.stream().filter(
                ocor -> ocor.getIdProdutoOcorrencia().equals(ocorrenciaVo.getId())).findAny()
                .orElse(null);

            if (ocorrencia == null) {
                ocorrencia = new ProdutoOcorrenciaModel();
                ocorrencia.setIdCliente(idCliente);
            }

            ocorrencia = ocorrenciaVo.montarProdutoOcorrenciaModelAtravesDoFormulario(ocorrencia);

            listaGravar.add(ocorrencia);
        }

        return listaGravar;
    }

    /**
     * Stored ocorrências whose id is missing from the form are marked for deletion. For example,
     * stored A and B with form entries A and a new C yields B to delete, while A and C are saved.
     */
    private List<ProdutoOcorrenciaModel> montarListaOcorrenciasExclusao(
        List<ProdutoOcorrenciaModel> ocorrencias, List<ProdutoOcorrenciaVO> ocorrenciasVo) {
        List<ProdutoOcorrenciaModel> listaExcluir = new ArrayList<>();

        for (ProdutoOcorrenciaModel ocorrencia : ocorrencias) {
            ProdutoOcorrenciaVO ocorrenciaVo =
                ocorrenciasVo.stream()
                    .filter(ocor -> ocorrencia.getIdProdutoOcorrencia().equals(ocor.getId()))
                    .findAny().orElse(null);

            if (ocorrenciaVo == null) {
                listaExcluir.add(ocorrencia);
            }
        }

        return listaExcluir;
    }

    /**
     * Same reconciliation as for ocorrências. Matching is done on idMultiplicadorProduto, and a
     * stored row keeps its code when it is updated from the VO.
     */
    private List<MultiplicadorProdutoModel> montarListaMultiplicadoresGravar(
        List<MultiplicadorProdutoModel> multiplicadores, List<MultiplicadorProdutoVO> multiplicadoresVo,
        UUID idCliente) {
        List<MultiplicadorProdutoModel> listaGravar = new ArrayList<>();

        for (MultiplicadorProdutoVO multiplicadorVo : multiplicadoresVo) {
            MultiplicadorProdutoModel multiplicador = multiplicadores.stream()
                .filter(multi -> multi.getIdMultiplicadorProduto().equals(multiplicadorVo.getId()))
                .findAny().orElse(null);

            if (multiplicador == null) {
                multiplicador = new MultiplicadorProdutoModel();
                multiplicador.setIdCliente(idCliente);
            }

            multiplicador =
                multiplicadorVo.montarMultiplicadorProdutoModelAtravesDoFormulario(multiplicador);

            listaGravar.add(multiplicador);
        }

        return listaGravar;
    }

    private List<MultiplicadorProdutoModel> montarListaMultiplicadoresExclusao(
        List<MultiplicadorProdutoModel> multiplicadores,
        List<MultiplicadorProdutoVO> multiplicadoresVo) {
        List<MultiplicadorProdutoModel> listaExcluir = new ArrayList<>();

        for (MultiplicadorProdutoModel multiplicador : multiplicadores) {
            MultiplicadorProdutoVO multiplicadorVo =
                multiplicadoresVo.stream()
                    .filter(multi -> multiplicador.getIdMultiplicadorProduto().equals(multi.getId()))
                    .findAny().orElse(null);

            if (multiplicadorVo == null) {
                listaExcluir.add(multiplicador);
            }
        }

        return listaExcluir;
    }

    /**
     * Deletes a product after the same ownership check as buscar, and refuses products flagged as
     * imported from the licitação register. Multiplicadores, ocorrências and attachments are
     * deleted first, then the product, and then its description. A foreign key from stock
     * movements or other tables aborts the whole transaction, and the failure is reported by
     * tratarErroAoExcluir.
     */
    public EsMensagens excluir(UUID idProduto) {
        EsMensagens esMensagens = new EsMensagens();

        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO);
        UUID idClienteMultiplicadorProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);
        UUID idClienteProdutoOcorrencia = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO_OCORRENCIA);
        UUID idClienteAnexo = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO_ANEXO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ProdutoDAO produtoDao = new ProdutoDAO(conexao);

            ProdutoModel produto = produtoDao.buscarProdutoPorIdProduto(idProduto);

            if (produto == null || !produto.getIdCliente().equals(idClienteProduto)) {
                esMensagens.adicionarNovoErro("Produto não encontrado.");
                return esMensagens;
            }

            // Products flagged by getImportacaoLicitacao are rejected before any transaction is
            // opened.
            if (produto.getImportacaoLicitacao()) {
                esMensagens.adicionarNovoErro(
                    "Produto importado do cadastro de licitação, não pode ser excluído.");
                return esMensagens;
            }

            List<MultiplicadorProdutoModel> multiplicadores =
                produtoDao.buscarMultiplicadorProdutoPorIdProduto(idClienteMultiplicadorProduto, idProduto);
            List<ProdutoOcorrenciaModel> ocorrencias = produtoDao
                .buscarProdutoOcorrenciaPorIdProduto(idClienteProdutoOcorrencia, idProduto);
            List<ProdutoAnexoModel> anexos =
                produtoDao.buscarProdutoAnexoPorIdProduto(idClienteAnexo, idProduto);

            conexao.beginTransaction();

            try {
                for (MultiplicadorProdutoModel multiplicador : multiplicadores) {
                    produtoDao.excluirMultiplicador(multiplicador);
                }

                for (ProdutoOcorrenciaModel ocorrencia : ocorrencias) {
                    produtoDao.excluirOcorrencia(ocorrencia);
                }

                for (ProdutoAnexoModel anexo : anexos) {
                    produtoDao.excluirAnexo(anexo);
                }

                // The product is deleted before the description it references. The description is
                // removed only after the product row that points to it is gone.
                produtoDao.excluir(produto);

                if (produto.getDescricao() != null) {
                    produtoDao.excluir(produto.getDescricao());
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
     * Works like tratarErro, but maps the foreign-key names to "still in use" messages: entrada
     * and saída movements, depósito addresses, financial quotas and inventories. Anything it does
     * not recognise falls back to a generic delete error with the exception text.
     */
    private EsMensagens tratarErroAoExcluir(Exception e) {
        EsMensagens esMensagens = new EsMensagens();
        try {
            ConstraintViolationException constraintViolationException =
                (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName != null && !constraintName.isBlank()) {
                    if (constraintName.toLowerCase().endsWith(FK_ENTRADAPRODUTO)) {
                        esMensagens.adicionarNovoErro(
                            "Produto está sendo utilizado no movimento de entrada. Exclusão não permitida.");
                    } else if (constraintName.toLowerCase().endsWith(FK_SAIDAPRODUTO)) {
                        esMensagens.adicionarNovoErro(
                            "Produto está sendo utilizado no movimento de saída. Exclusão não permitida.");
                    } else if (constraintName.toLowerCase().endsWith(FK_ENDERECOPRODUTO_PRODUTO)) {
                        esMensagens.adicionarNovoErro(
                            "Produto está vinculado a um endereço de depósito. Exclusão não permitida.");
                    } else if (constraintName.toLowerCase().endsWith(FK_COTAFINANCEIRA_PRODUTO)) {
                        esMensagens.adicionarNovoErro(
                            "Produto está vinculado a uma cota financeira. Exclusão não permitida.");
                    } else if (constraintName.toLowerCase().endsWith(FK_INVENTARIOPRODUTO_PRODUTO)) {
                        esMensagens.adicionarNovoErro(
                            "Produto está vinculado a um inventário. Exclusão não permitida.");
                    } else {
                        esMensagens
                            .adicionarNovoErro("Erro ao excluir o produto. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao excluir o produto. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao excluir o produto. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao excluir o produto. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Returns one page of combo options for a depósito, filtered by the typed name.
     */
    public Pagina<OpcaoParaSelect> listarProdutosPaginados(UUID idDeposito,
        BuscaComboFormulario formulario) {
        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO);

        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ProdutoDAO produtoDao = new ProdutoDAO(conexao);

            opcoes = produtoDao.listarProdutosPaginadosPorIdCliente(idClienteProduto,
                idDeposito, formulario.getNome(), formulario.getNumeroPaginaAtual(),
                formulario.getRegistrosPorPagina());
        }

        // Appends the product named by the form's auxiliary id only on the first page, and only
        // when that page came back full and the id is not among its options. This keeps the
        // selected value available in the combo. For example, with a page size of 20, 20 results
        // and the selected id absent, the page returns 21 options.
        if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
            && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina().intValue() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaProdutoDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

    /**
     * Returns a one-element list of "código - nome" for the given product. The list is empty when
     * the product does not exist or belongs to another client, so callers can append it without a
     * null check.
     */
    public List<OpcaoParaSelect> buscarListaProdutoDefault(UUID idProduto) {
        ProdutoModel produto = new ProdutoModel();

        UUID idClienteProduto = new ComumControlador().idClienteTabelas(sessaoJwt,
            TabelasCompartilhadas.PRODUTO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ProdutoDAO produtoDao = new ProdutoDAO(conexao);
            produto = produtoDao.buscarProdutoPorIdProduto(idProduto);
        }

        List<OpcaoParaSelect> retorno = new ArrayList<>();
        if (produto != null && produto.getIdCliente().equals(idClienteProduto)) {
            retorno.add(
                new OpcaoParaSelect(produto.getIdProduto(),
                    produto.getCodigo() + " - " + produto.getNome()));
        }

        return retorno;
    }

    /**
     * Lists a product's multiplicadores as combo options, with the id as value and the description
     * as label.
     */
    public List<OpcaoParaSelect> listarMultiplicadores(UUID idProduto) {
        UUID idClienteMultiplicadorProduto =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);

        List<MultiplicadorProdutoModel> multiplicadores;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            multiplicadores = new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorIdProduto(
                idClienteMultiplicadorProduto, idProduto);
        }

        return multiplicadores.stream()
            .map(multiplicador -> new OpcaoParaSelect(multiplicador.getIdMultiplicadorProduto(),
                multiplicador.getDescricao()))
            .collect(Collectors.toList());
    }

    /**
     * Returns the stored quantity of the multiplicador. When the multiplicador is unknown or
     * belongs to another client, it returns 1, so a caller that multiplies by this value leaves
     * the amount unchanged.
     */
    public BigDecimal retornarQuantidadeMultiplicador(UUID idMultiplicadorProduto) {
        UUID idClienteMultiplicadorProduto =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);

        MultiplicadorProdutoModel multiplicador;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            multiplicador = new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorIdMultiplicadorProduto(
                idMultiplicadorProduto);
        }

        if (multiplicador != null
            && multiplicador.getIdCliente().equals(idClienteMultiplicadorProduto)) {
            return multiplicador.getQuantidade();
        }

        return new BigDecimal(1);
    }

    public List<OpcaoParaSelect> listarUnidadeEntradaSaidaPadrao() {
        return UnidadeEntradaSaidaPadrao.getOpcoes();
    }

    /**
     * Finds the multiplicador of a product marked with the given entry or exit default and returns
     * its id. It returns null when none is marked.
     */
    public UUID idMultiplicadoreProdutoPorProdutoEUnidadeEntradaSaidaPadrao(UUID idProduto,
        UnidadeEntradaSaidaPadrao unidadeEntradaSaidaPadrao) {
        UUID idClienteMultiplicadorProduto =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);

        MultiplicadorProdutoModel multiplicador;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            multiplicador =
                new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorIdProdutoEUnidadeEntradaSaidaPadrao(
                    idProduto, idClienteMultiplicadorProduto, unidadeEntradaSaidaPadrao);
        }

        if (multiplicador != null) {
            return multiplicador.getIdMultiplicadorProduto();
        }

        return null;
    }

    /**
     * Returns a single attachment with its file bytes and a display mime set from MimeAnexo, or
     * null if it is missing or owned by another client.
     */
    public ProdutoAnexoVO anxoPorIdProdutoAnexo(UUID idProdutoAnexo) {
        UUID idClienteAnexo =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO_ANEXO);

        ProdutoAnexoModel anexo;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            anexo =
                new ProdutoDAO(conexao).buscarProdutoAnexoPorIdProdutoAnexo(idProdutoAnexo);
        }

        if (anexo != null && anexo.getIdCliente().equals(idClienteAnexo)) {
            ProdutoAnexoVO retorno = new ProdutoAnexoVO(anexo);
            retorno.setAnexo(anexo.getAnexo());
            retorno.setMimeArquivo(MimeAnexo.paraExibicao(anexo.getMimeArquivo()));

            return retorno;
        }

        return null;
    }

    /**
     * Lists a product's attachments as VOs. No setAnexo or MimeAnexo call is made here, unlike the
     * single-attachment fetch.
     */
    public List<ProdutoAnexoVO> anxosPorIdProduto(UUID idProduto) {
        UUID idClienteAnexo =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO_ANEXO);

        List<ProdutoAnexoModel> anexos;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            anexos =
                new ProdutoDAO(conexao).buscarProdutoAnexoPorIdProduto(idClienteAnexo, idProduto);
        }

        return anexos.stream().map(anexo -> new ProdutoAnexoVO(anexo))
            .collect(Collectors.toList());
    }

    /**
     * Looks up a multiplicador by barcode within the client and returns the product it belongs to.
     * It returns null when no multiplicador has that barcode.
     */
    public ProdutoVO buscarProdutoPeloCodigoBarras(String codigoBarras) {
        UUID idClienteMultiplicador =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);

        MultiplicadorProdutoModel multiplicador;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            multiplicador =
                new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorCodigoBarrasEIdCliente(
                    codigoBarras, idClienteMultiplicador);
        }

        if (multiplicador == null) {
            return null;
        }

        return new ProdutoVO(multiplicador.getProduto());
    }

    /**
     * Returns the lots the DAO finds for the product under the product client id, as combo
     * options.
     */
    public List<OpcaoParaSelect> buscarLotesProdutoPorIdProduto(UUID idProduto) {
        UUID idClienteProduto =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);

        List<OpcaoParaSelect> lotes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            lotes =
                new ProdutoDAO(conexao).buscarLotesProdutoPorIdClienteEIdProduto(idClienteProduto,
                    idProduto);
        }

        return lotes;
    }

    /**
     * Finds a product by its per-client code, the same number cadastrar assigns as the highest
     * code plus one. It returns null when no product has that code.
     */
    public ProdutoVO buscarProdutoPeloCodigo(Integer codigo) {
        UUID idClienteProduto =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);

        ProdutoModel produto;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            produto = new ProdutoDAO(conexao).buscarProdutoPorIdClienteECodigo(idClienteProduto,
                codigo);
        }

        if (produto == null) {
            return null;
        }

        return new ProdutoVO(produto);
    }

    /**
     * Same paging and auxiliary-id rule as listarProdutosPaginados, but without the depósito
     * filter.
     */
    public Pagina<OpcaoParaSelect> listarProdutos(BuscaComboFormulario formulario) {
        UUID idClienteProduto =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);

        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ProdutoDAO produtoDao = new ProdutoDAO(conexao);

            opcoes = produtoDao.listarProdutosPorIdCliente(idClienteProduto, formulario.getNome(),
                formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
            && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina().intValue() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaProdutoDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

    /**
     * Same auxiliary-id rule, but the options come from the stock of the depósitos under the given
     * parent depósito.
     */
    public Pagina<OpcaoParaSelect> listarProdutosEstoqueDepositosFilhosPaginados(UUID idDepositoPai,
        BuscaComboFormulario formulario) {
        UUID idClienteProduto =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.PRODUTO);

        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ProdutoDAO produtoDao = new ProdutoDAO(conexao);

            opcoes = produtoDao.listarProdutosPorIdDepositoPaiIdClientePaginados(idClienteProduto,
                idDepositoPai, formulario.getNome(), formulario.getNumeroPaginaAtual(),
                formulario.getRegistrosPorPagina());
        }

        if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1)
            && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina().intValue() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaProdutoDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

    /**
     * Fetches a multiplicador filtered by client and id, returning null when the DAO finds none.
     */
    public MultiplicadorProdutoVO buscarMultilplicador(UUID idMultiplicador) {
        UUID idClienteMultiplicador =
            new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.MULTIPLICADOR_PRODUTO);

        MultiplicadorProdutoModel multiplicador = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            multiplicador =
                new ProdutoDAO(conexao).buscarMultiplicadorProdutoPorIdClienteIdMultiplicador(
                    idClienteMultiplicador, idMultiplicador);
        }

        if (multiplicador == null) {
            return null;
        }

        return new MultiplicadorProdutoVO(multiplicador);
    }
}
