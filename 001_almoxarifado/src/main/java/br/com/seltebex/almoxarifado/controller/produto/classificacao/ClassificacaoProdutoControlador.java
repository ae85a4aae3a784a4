/*
 * Manages product classification records for the client that owns the shared classification table:
 * listing, fetching, creating, updating and deleting them, plus option lists for combo boxes. Each
 * public operation first gets that client id through ComumControlador from the session. It then
 * opens its own Conexao in try-with-resources and works through ClassificacaoProdutoDAO. A record
 * whose idCliente differs from that id is handled exactly like a missing one. Writes validate
 * first, then run inside begin/commit with rollback on any exception, and database constraint
 * names are mapped to user-facing EsMensagens instead of rethrowing.
 */
package br.com.seltebex.almoxarifado.controller.produto.classificacao;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.produto.classificacao.CategoriaClassificacao;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoDAO;
import br.com.seltebex.almoxarifado.model.produto.classificacao.ClassificacaoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.classificacao.TipoClassificacao;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

/**
 * Its only state is the session. Every method builds its own connection and DAO, so no database
 * resources stay open between calls.
 */
public class ClassificacaoProdutoControlador
{
    /**
     * Foreign key from a classification to its parent classification. tratarErroAoExcluir matches
     * it by lowercase suffix and reports that another classification uses the record.
     */
    private static final String FK_CLASSIFICACAOPRODUTO = "fk_classprod_classprod";
    /**
     * This and the next two product foreign keys all map to the same message, that a product uses
     * the classification. Matching is by lowercase suffix, so the constants must stay lowercase.
     */
    private static final String FK_PRODUTO_CLASSE = "fk_produto_classprod_classe";
    private static final String FK_PRODUTO_SUBGRUPO = "fk_produto_classprod_subgrupo";
    private static final String FK_PRODUTO_GRUPO = "fk_produto_classprod_grupo";
    /**
     * Unique constraint that tratarErroAoGravar reports as a duplicate of type and name. It is
     * matched by lowercase suffix like the foreign keys.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_classificacaoproduto_01";

    /**
     * Used both to open each Conexao and to resolve the client id that scopes every query.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ClassificacaoProdutoControlador(AlmoxarifadoSessaoJwt sessaoJwt)
    {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by a default one, and that form's page, size, sort and search drive
     * the DAO query. The same form instance comes back with its page of listing VOs filled in. The
     * connection is already closed when the conversion runs.
     */
    public ClassificacaoProdutoFormularioListagem carregarTelaListagem(ClassificacaoProdutoFormularioListagem formulario)
    {
        if (formulario == null)
        {
            formulario = new ClassificacaoProdutoFormularioListagem();
        }

        // Id of the client that owns the classification table for this session. It is passed to
        // the DAO as the filter, so listings never include other clients' records.
        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

        Pagina<ClassificacaoProdutoModel> paginaClassificacoes;
        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            paginaClassificacoes =
                    new ClassificacaoProdutoDAO(conexao).listarClassificacaoProdutoPaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteClassificacaoProduto,
                            formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), formulario.getOrdenacao(),
                            formulario.getBusca());
        }

        formulario.setPaginaClasificacoes(converterPaginaClassificacaoProdutoModelParaClassificacaoProdutoListagemVo(paginaClassificacoes));

        return formulario;
    }

    /**
     * Maps each record to a ListagemVO and copies the source page's total rather than the mapped
     * list size. Pagination therefore still reflects the whole result: a page of 10 records out of
     * 57 becomes 10 VOs with total 57.
     */
    private Pagina<ClassificacaoProdutoListagemVO> converterPaginaClassificacaoProdutoModelParaClassificacaoProdutoListagemVo(Pagina<ClassificacaoProdutoModel> paginaClassificacoes)
    {
        List<ClassificacaoProdutoListagemVO> classificacoesVo = paginaClassificacoes.getRegistros().stream()
                .map(classificacao -> new ClassificacaoProdutoListagemVO(classificacao))
                .collect(Collectors.toList());

        return new Pagina<>(classificacoesVo, paginaClassificacoes.getQuantidadeTotal());
    }

    /**
     * Returns a form holding either the classification VO or an error message. On the error path
     * the form's classification is left unset.
     */
    public ClassificacaoProdutoFormulario buscar(UUID idClassificacaoProduto)
    {
        ClassificacaoProdutoFormulario formulario = new ClassificacaoProdutoFormulario();
        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

        EsMensagens esMensagens = new EsMensagens();

        ClassificacaoProdutoModel classificacao;
        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            classificacao = new ClassificacaoProdutoDAO(conexao).buscarClassificacaoProdutoPorIdClassificacaoProduto(idClassificacaoProduto);
        }

        // A record owned by another client gets the same "not found" message as a missing id, so
        // this path gives no sign that the id exists elsewhere.
        if (classificacao == null || !classificacao.getIdCliente().equals(idClienteClassificacaoProduto))
        {
            esMensagens.adicionarNovoErro("Classificação de produto não encontrada.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        ClassificacaoProdutoVO classificacaoProdutoVO = new ClassificacaoProdutoVO(classificacao);
        // Creator and updater ids are turned into user names with separate ContaControlador calls
        // made after the connection is closed.
        classificacaoProdutoVO.setUsuarioCriador(new ContaControlador().nomeUsuario(classificacao.getIdUsuarioCriador()));
        classificacaoProdutoVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(classificacao.getIdUsuarioAtualizador()));
        formulario.setClassificacao(classificacaoProdutoVO);

        return formulario;
    }

    /**
     * Gathers every failure into one EsMensagens instead of stopping at the first, so the user
     * sees all problems together. It uses the caller's DAO and therefore runs on the caller's open
     * connection. A name of 250 characters passes and 251 fails.
     */
    public EsMensagens validarClassificacaoProduto(ClassificacaoProdutoVO classificacao, ClassificacaoProdutoDAO
            classificacaoDao, UUID idClienteClassificacao)
    {
        EsMensagens esMensagens = new EsMensagens();

        if (classificacao.getTipo() == null)
        {
            esMensagens.adicionarNovoErro("Tipo da classificação de produto é obrigatório.");
        }

        if (classificacao.getNome() == null)
        {
            esMensagens.adicionarNovoErro("Nome da classificação de produto é obrigatório.");
        }
        else if (classificacao.getNome().length() > 250)
        {
            esMensagens.adicionarNovoErro("Nome excede o tamanho máximo (250).");
        }

        if (classificacao.getTempoReposicao() == null)
        {
            esMensagens.adicionarNovoErro("Tempo de reposição é obrigatório.");
        }

        if (classificacao.getTempoHistorico() == null)
        {
            esMensagens.adicionarNovoErro("Tempo de histórico é obrigatório.");
        }

        if (classificacao.getCategoria() == null)
        {
            esMensagens.adicionarNovoErro("Categoria é obrigatório.");
        }

        // A null tipo already produced its own message, and this guard stops the parent check from
        // adding more. Only GRUPO skips the parent rule; every other type needs a parent.
        if (classificacao.getTipo() != null && !TipoClassificacao.GRUPO.equals(classificacao.getTipo()))
        {
            if (classificacao.getIdClassificacaoPai() == null)
            {
                esMensagens.adicionarNovoErro("Classificação pai é obrigatório.");
            }
            else
            {
                ClassificacaoProdutoModel classificacaoPai = classificacaoDao
                        .buscarClassificacaoProdutoPorIdClassificacaoProduto(classificacao.getIdClassificacaoPai());

                // The parent must belong to the same client. Otherwise an id from another client's
                // table could be linked as parent.
                if (classificacaoPai == null || !classificacaoPai.getIdCliente().equals(idClienteClassificacao))
                {
                    esMensagens.adicionarNovoErro("Classificação pai não encontrada.");
                }
                else if (!classificacaoPai.getCategoria().equals(classificacao.getCategoria()))
                {
                    esMensagens.adicionarNovoErro("Classificação pai não pertence a mesma categoria.");
                }
            }
        }

        return esMensagens;
    }

    /**
     * Validation runs before the transaction opens, and the early return leaves nothing to roll
     * back. On success the record gets the next sequential code under its parent.
     */
    public EsMensagens cadastrar(ClassificacaoProdutoFormulario formulario)
    {
        if (formulario == null)
        {
            formulario = new ClassificacaoProdutoFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();

        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

        ClassificacaoProdutoModel classificacao = new ClassificacaoProdutoModel();
        // The populate call returns the model to use, and the local variable is replaced with it.
        classificacao = formulario.popularClassificacaoProdutoModelAtravesDoFormulario(classificacao);
        // Set after populating so the session's client id always wins over anything the form
        // carries.
        classificacao.setIdCliente(idClienteClassificacaoProduto);

        // Stays null when there is no parent, so parentless records are numbered in their own
        // sequence per client.
        UUID idClassificacaoProdutoPai = null;

        if (classificacao.getClassificacaoPai() != null)
        {
            idClassificacaoProdutoPai = classificacao.getClassificacaoPai().getIdClassificacaoProduto();
        }

        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
            // Validates the form's VO, not the populated model, so both must describe the same
            // data.
            esMensagens.adicionar(validarClassificacaoProduto(formulario.getClassificacao(), classificacaoDao, idClienteClassificacaoProduto));

            if (esMensagens.contemErro())
            {
                return esMensagens;
            }
            conexao.beginTransaction();

            try
            {
                // The code is the highest existing code for this client and parent plus one: if
                // the DAO returns 4, the new record gets 5. A null result would throw
                // NullPointerException here, which is caught below, rolled back and reported as a
                // generic save error.
                Number codigo = classificacaoDao.buscarUltimoCodigoPorIdClienteEPai(idClienteClassificacaoProduto, idClassificacaoProdutoPai);
                classificacao.setCodigo(codigo.intValue() + 1);

                classificacao = classificacaoDao.gravar(classificacao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            }
            catch (Exception e)
            {
                conexao.rollbackTransaction();
                // Constraint violations such as the unique name check surface here, after
                // rollback, as messages rather than exceptions.
                esMensagens.adicionar(tratarErroAoGravar(e));
            }

            return esMensagens;
        }

    }

    /**
     * Validates the submitted data before loading the target record. An invalid form is therefore
     * rejected even when the id does not exist or belongs to another client.
     */
    public EsMensagens atualizar(UUID idClassificacaoProduto, ClassificacaoProdutoFormulario formulario)
    {
        if (formulario == null)
        {
            formulario = new ClassificacaoProdutoFormulario();
        }

        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
        ClassificacaoProdutoModel classificacao;
        EsMensagens esMensagens = new EsMensagens();

        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
            esMensagens.adicionar(validarClassificacaoProduto(formulario.getClassificacao(), classificacaoDao, idClienteClassificacaoProduto));
            if (esMensagens.contemErro())
            {
                return esMensagens;
            }

            classificacao = classificacaoDao.buscarClassificacaoProdutoPorIdClassificacaoProduto(idClassificacaoProduto);
            if (classificacao == null || !classificacao.getIdCliente().equals(idClienteClassificacaoProduto))
            {
                // The same message is used for a missing id and for a record from another client.
                esMensagens.adicionarNovoErro("Classificacao de produto não encontrada.");
                return esMensagens;
            }

            // Writes the form's values onto the loaded entity rather than onto a new one, so the
            // record's identity and any fields the form does not set are kept.
            classificacao = formulario.popularClassificacaoProdutoModelAtravesDoFormulario(classificacao);

            // Only when the populated model already has a parent: if its id differs from the
            // form's parent id, the parent entity is reloaded by the form's id and attached. That
            // parent's client and category were already checked in validation.
            if (classificacao.getClassificacaoPai() != null)
            {
                ClassificacaoProdutoModel pai = classificacao.getClassificacaoPai();

                if (!pai.getIdClassificacaoProduto().equals(formulario.getClassificacao().getIdClassificacaoPai()))
                {
                    pai = classificacaoDao
                            .buscarClassificacaoProdutoPorIdClassificacaoProduto(formulario.getClassificacao().getIdClassificacaoPai());
                    classificacao.setClassificacaoPai(pai);
                }
            }

            conexao.beginTransaction();
            try
            {
                // The code is not recalculated on update, even when the parent changes.
                classificacao = classificacaoDao.gravar(classificacao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            }
            catch (Exception e)
            {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErroAoGravar(e));
            }

            return esMensagens;
        }
    }

    /**
     * Checks only the direct cause. If the cause is not a Hibernate ConstraintViolationException,
     * the cast throws ClassCastException, and the outer catch turns it into the generic message. A
     * null cause casts to null and takes the else branch.
     */
    private EsMensagens tratarErroAoGravar(Exception e)
    {
        EsMensagens esMensagens = new EsMensagens();

        try
        {
            ConstraintViolationException constraintViolationException =
                    (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null)
            {
                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName != null && !constraintName.isBlank())
                {
                    // Lowercasing plus a suffix test also matches prefixed or uppercase names:
                    // "PUBLIC.AK_CLASSIFICACAOPRODUTO_01" becomes
                    // "public.ak_classificacaoproduto_01", which ends with the constant.
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE))
                    {
                        esMensagens.adicionarNovoErro("Já existe uma classificação de produto com o mesmo tipo e nome.");
                    }
                    else
                    {
                        // Generic messages append the outer exception's message, not the cause's.
                        esMensagens.adicionarNovoErro("Erro ao gravar a classificação de produto. " + e.getMessage());
                    }
                }
                else
                {
                    esMensagens.adicionarNovoErro("Erro ao gravar a classificação de produto. " + e.getMessage());
                }
            }
            else
            {
                esMensagens.adicionarNovoErro("Erro ao gravar a classificação de produto. " + e.getMessage());
            }

        }
        catch (Exception ex)
        {
            esMensagens.adicionarNovoErro("Erro ao gravar a classificação de produto. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * The ownership check runs before the transaction, so a missing or foreign record returns
     * without starting one. Delete failures are rolled back and translated by tratarErroAoExcluir.
     */
    public EsMensagens excluir(UUID idClassificacaoProduto)
    {
        EsMensagens esMensagens = new EsMensagens();

        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
            ClassificacaoProdutoModel classificacao = classificacaoDao
                    .buscarClassificacaoProdutoPorIdClassificacaoProduto(idClassificacaoProduto);
            if (classificacao == null || !classificacao.getIdCliente().equals(idClienteClassificacaoProduto))
            {
                esMensagens.adicionarNovoErro("Classificacao de produto não encontrada.");
                return esMensagens;
            }

            conexao.beginTransaction();
            try
            {
                classificacaoDao.excluir(classificacao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            }
            catch (Exception e)
            {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErroAoExcluir(e));
            }
        }

        return esMensagens;
    }

    /**
     * Uses the same cast-and-fallback pattern as tratarErroAoGravar. References from products are
     * checked before the self reference from a child classification, and any other constraint or a
     * blank name falls through to the generic message.
     */
    private EsMensagens tratarErroAoExcluir(Exception e)
    {
        EsMensagens esMensagens = new EsMensagens();

        try
        {
            ConstraintViolationException constraintViolationException =
                    (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null)
            {
                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName != null && !constraintName.isBlank())
                {
                    // None of the three product key names ends with another one's suffix, and they
                    // share one message, so their order here does not change the result.
                    if (constraintName.toLowerCase().endsWith(FK_PRODUTO_GRUPO) ||
                            constraintName.toLowerCase().endsWith(FK_PRODUTO_SUBGRUPO) ||
                            constraintName.toLowerCase().endsWith(FK_PRODUTO_CLASSE))
                    {
                        esMensagens.adicionarNovoErro("Classificação de produto está sendo utilizada no cadastro de produto. Exclusão não permitida.");
                    }
                    else if (constraintName.toLowerCase().endsWith(FK_CLASSIFICACAOPRODUTO))
                    {
                        esMensagens.adicionarNovoErro("Classificação de produto está sendo utilizada no cadastro de classificação de produto. Exclusão não permitida.");
                    }
                    else
                    {
                        esMensagens.adicionarNovoErro("Erro ao excluir a classificação de produto. " + e.getMessage());
                    }
                }
                else
                {
                    esMensagens.adicionarNovoErro("Erro ao excluir a classificação de produto. " + e.getMessage());
                }
            }
            else
            {
                esMensagens.adicionarNovoErro("Erro ao excluir a classificação de produto. " + e.getMessage());
            }

        }
        catch (Exception ex)
        {
            esMensagens.adicionarNovoErro("Erro ao excluir a classificação de produto. " + e.getMessage());
        }
        return esMensagens;
    }

    /**
     * Options come straight from the enum, with no database access and no client filter.
     */
    public List<OpcaoParaSelect> opcoesComboTipoClassificacao()
    {
        return TipoClassificacao.getOpcoes();
    }

    public List<OpcaoParaSelect> opcoesComboCategoriaClassificacao()
    {
        return CategoriaClassificacao.getOpcoes();
    }

    /**
     * Lists classifications that can serve as parents, filtered by type, category, client and a
     * name search, one page at a time. A full first page may then get the currently selected id
     * appended.
     */
    public Pagina<OpcaoParaSelect> buscarPaisPaginado(TipoClassificacao tipo, CategoriaClassificacao categoria,
            BuscaComboFormulario formulario)
    {
        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

        Pagina<OpcaoParaSelect> opcoes;
        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
            opcoes = classificacaoDao
                    .listarClassificacoesProdutosPaginadoPorTipoECategoriaEIdClienteELikeNome(tipo, categoria,
                            idClienteClassificacaoProduto, formulario.getNome(), formulario.getNumeroPaginaAtual(),
                            formulario.getRegistrosPorPagina());
        }

        // The extra option is added only when an auxiliary id is present, this is page 1, the page
        // is full and that id is not among the options. With a page size of 10, ten results
        // without the selected id become 11 entries. With nine results nothing is added.
        if ((formulario.idAuxiliarComoUUID() != null) && formulario.getNumeroPaginaAtual().equals(1) &&
                (opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina()) && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor()))
        {
            // The lookup opens a second connection and returns an empty list if the id is missing
            // or belongs to another client, in which case nothing is added.
            opcoes.getRegistros().addAll(buscarListaClassificacaoDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

    /**
     * Lists the children of the given classification for this client by name search, applying the
     * same rule as buscarPaisPaginado for appending the selected option.
     */
    public Pagina<OpcaoParaSelect> buscarListaClassificacaoPaginado(UUID idClassificacaoProduto,
            BuscaComboFormulario formulario)
    {
        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

        Pagina<OpcaoParaSelect> opcoes;
        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
            opcoes = classificacaoDao
                    .listarClassificacoesProdutosPorIdClassificacaoProdutoPaiEIdCliente(idClassificacaoProduto,
                            idClienteClassificacaoProduto, formulario.getNome(),
                            formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        if ((formulario.idAuxiliarComoUUID() != null) && formulario.getNumeroPaginaAtual().equals(1) &&
                (opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina()) && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor()))
        {
            opcoes.getRegistros().addAll(buscarListaClassificacaoDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

    /**
     * Lists every classification of the client by name search, without filtering by type or
     * parent, and appends the selected option under the same conditions as the other combo
     * queries.
     */
    public Pagina<OpcaoParaSelect> buscarListaClassificacaoInicialPaginada(BuscaComboFormulario formulario)
    {
        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);

        Pagina<OpcaoParaSelect> opcoes;
        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
            opcoes = classificacaoDao
                    .listarClassificacoesProdutosPorIdCliente(idClienteClassificacaoProduto, formulario.getNome(),
                            formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        if ((formulario.idAuxiliarComoUUID() != null) && formulario.getNumeroPaginaAtual().equals(1) &&
                (opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina()) && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor()))
        {
            opcoes.getRegistros().addAll(buscarListaClassificacaoDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

    /**
     * Returns false both for a missing record and for one owned by another client. Only a record
     * whose categoria is MEDICAMENTOS returns true.
     */
    public boolean classificacaoEhMedicamento(UUID idClassificacaoProduto)
    {
        // This placeholder instance is always overwritten by the DAO result before it is read.
        ClassificacaoProdutoModel classificacao = new ClassificacaoProdutoModel();
        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            ClassificacaoProdutoDAO classificacaoDao = new ClassificacaoProdutoDAO(conexao);
            classificacao = classificacaoDao.buscarClassificacaoProdutoPorIdClassificacaoProduto(idClassificacaoProduto);
        }

        if (classificacao == null || !classificacao.getIdCliente().equals(idClienteClassificacaoProduto))
        {
            return false;
        }

        return CategoriaClassificacao.MEDICAMENTOS.equals(classificacao.getCategoria());

    }

    /**
     * Returns a list with zero or one option: the record's id as value and its name as label, or
     * an empty list when the id is missing or foreign. Callers can therefore append the result
     * without checking it.
     */
    public List<OpcaoParaSelect> buscarListaClassificacaoDefault(UUID idClassificacaoProduto)
    {
        ClassificacaoProdutoModel classificacao = new ClassificacaoProdutoModel();
        UUID idClienteClassificacaoProduto = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.CLASSIFICACAO_PRODUTO);
        try (Conexao conexao = new Conexao(this.sessaoJwt))
        {
            ClassificacaoProdutoDAO derivacaoDao = new ClassificacaoProdutoDAO(conexao);
            classificacao = derivacaoDao.buscarClassificacaoProdutoPorIdClassificacaoProduto(idClassificacaoProduto);
        }

        List<OpcaoParaSelect> retorno = new ArrayList<>();
        if (classificacao == null || !classificacao.getIdCliente().equals(idClienteClassificacaoProduto))
        {
            return retorno;
        }

        retorno.add(new OpcaoParaSelect(classificacao.getIdClassificacaoProduto(), classificacao.getNome()));
        return retorno;
    }
}
