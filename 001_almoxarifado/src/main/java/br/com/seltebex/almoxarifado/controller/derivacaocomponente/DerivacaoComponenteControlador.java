/*
 * Runs the create, read, update, delete and combo-search flows for derivation/component records.
 * Every public method first resolves the client id for the shared derivation table, then opens a
 * Conexao in try-with-resources and hands the work to DerivacaoComponenteDAO. Writes run between
 * beginTransaction and commitTransaction, and any exception rolls the transaction back. tratarErro
 * and tratarErroAoExcluir then turn the failure into EsMensagens by matching constraint names. A
 * record whose client id differs from the resolved one is reported exactly like a missing record.
 * A parent may not itself have a parent, which keeps the hierarchy to two levels.
 */
package br.com.seltebex.almoxarifado.controller.derivacaocomponente;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteDAO;
import br.com.seltebex.almoxarifado.model.derivacaocomponente.DerivacaoComponenteModel;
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

public class DerivacaoComponenteControlador {

    /**
     * Matched by lowercased endsWith in tratarErro, so a name carrying a prefix such as a schema
     * still hits; only this constraint gets its own duplicate message.
     */
    private final static String CONSTRAINT_UNIQUE = "ak_derivacaocomponente_01";

    /**
     * These three names are checked in tratarErroAoExcluir. This one and
     * FK_PRODUTO_DERIVACAOCOMPONENTE both produce the product-usage message, and
     * FK_DERIVACAOCOMPONENTE produces the child-derivation message.
     */
    private final static String FK_PRODUTO = "fk_prod_dercomp_comp";
    private final static String FK_DERIVACAOCOMPONENTE = "fk_derivcomp_derivcomp";
    private final static String FK_PRODUTO_DERIVACAOCOMPONENTE = "fk_produto_derivacaocomponente";

    /**
     * Used both to resolve the client id and to open every Conexao, so each call works for the
     * session's client.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public DerivacaoComponenteControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by a default one, so paging and search come from that default form's
     * getters. The DAO page is fetched inside the connection scope and converted to listing VOs
     * afterwards.
     */
    public DerivacaoComponenteFormularioListagem carregarTelaListagem(DerivacaoComponenteFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new DerivacaoComponenteFormularioListagem();
        }
        // The client id that owns the derivation table for this session; every lookup in this
        // class filters or compares against it.
        final UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DERIVACAO_COMPONENTE);

        Pagina<DerivacaoComponenteModel> paginaDerivacoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaDerivacoes = new DerivacaoComponenteDAO(conexao).listarDerivacaoComponentePaginadoPorIdClienteEPaginaERegistroPorPagina(idClienteDerivacao, formulario.getNumeroPaginaAtual(),
                    formulario.getRegistrosPorPagina(), formulario.getOrdenacao(), formulario.getBusca());
        }

        formulario.setPaginaDerivacoes(converterPaginaDerivacaoComponenteModelParaDerivacaoComponenteListagemVo(paginaDerivacoes));

        return formulario;
    }

    /**
     * Maps each model to a listing VO but keeps the source page's total count, so paging reflects
     * all matches and not just the rows on this page.
     */
    private Pagina<DerivacaoComponenteListagemVO> converterPaginaDerivacaoComponenteModelParaDerivacaoComponenteListagemVo(Pagina<DerivacaoComponenteModel> paginaDerivacoes) {
        final List<DerivacaoComponenteListagemVO> derivacoesVo = paginaDerivacoes.getRegistros().stream().map(derivacao -> new DerivacaoComponenteListagemVO(derivacao)).collect(Collectors.toList());

        return new Pagina<>(derivacoesVo, paginaDerivacoes.getQuantidadeTotal());
    }

    /**
     * On a miss, returns a form holding only an error message and no VO. On a hit, fills the VO
     * and resolves the creator and updater ids to user names.
     */
    public DerivacaoComponenteFormulario buscar(UUID idDerivacaoComponente) {
        final DerivacaoComponenteFormulario formulario = new DerivacaoComponenteFormulario();
        final UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DERIVACAO_COMPONENTE);
        final EsMensagens esMensagens = new EsMensagens();

        DerivacaoComponenteModel derivacao;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            derivacao = new DerivacaoComponenteDAO(conexao).buscarDerivacaoComponentePorIdClassificacaoProduto(idDerivacaoComponente);
        }

        // The client check makes an id belonging to another client indistinguishable from an
        // unknown id.
        if (derivacao == null || !derivacao.getIdCliente().equals(idClienteDerivacao)) {
            esMensagens.adicionarNovoErro("Derivação/Componente não encontrada.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }

        final DerivacaoComponenteVO derivacaoComponenteVO = new DerivacaoComponenteVO(derivacao);
        derivacaoComponenteVO.setUsuarioCriador(new ContaControlador().nomeUsuario(derivacao.getIdUsuarioCriador()));
        derivacaoComponenteVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(derivacao.getIdUsuarioAtualizador()));

        formulario.setDerivacao(derivacaoComponenteVO);

        return formulario;
    }

    /**
     * Collects every error instead of stopping at the first. It reads the VO as submitted, so
     * lengths are measured before popular trims them. For example, a 14-letter sigla with two
     * trailing spaces counts as 16 and is rejected. An empty string passes the null checks.
     */
    public EsMensagens validarDerivacaoComponente(final DerivacaoComponenteVO derivacao, DerivacaoComponenteDAO derivacaoDao) {
        EsMensagens esMensagens = new EsMensagens();

        if (derivacao.getSigla() == null) {
            esMensagens.adicionarNovoErro("Sigla é obrigatório.");
        } else if (derivacao.getSigla().length() > 15) {
            esMensagens.adicionarNovoErro("Sigla excede o tamanho máximo (15).");
        }
        if (derivacao.getNome() == null) {
            esMensagens.adicionarNovoErro("Nome é obrigatório.");
        } else if (derivacao.getNome().length() > 250) {
            esMensagens.adicionarNovoErro("Nome excede o tamanho máximo (250).");
        }
        // The parent is read through the caller's DAO, so it uses the same connection. It must
        // exist, belong to the same client and have no parent of its own.
        if (derivacao.getIdDereivacaoPai() != null) {
            final DerivacaoComponenteModel derivacaoPai = derivacaoDao.buscarDerivacaoComponentePorIdClassificacaoProduto(derivacao.getIdDereivacaoPai());

            final UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DERIVACAO_COMPONENTE);

            if (derivacaoPai == null || !derivacaoPai.getIdCliente().equals(idClienteDerivacao)) {
                esMensagens.adicionarNovoErro("Derivação não encontrada.");
            } else if (derivacaoPai.getDerivacaoPai() != null) {
                esMensagens.adicionarNovoErro("Derivação escolhida é inválida por já possuir derivação.");
            }
        }

        return esMensagens;
    }

    /**
     * The model is populated and given its client id before validation, but validation checks the
     * form's VO, not this model. A null form becomes an empty one, which then fails the
     * required-field checks.
     */
    public EsMensagens cadastrar(DerivacaoComponenteFormulario formulario) {
        if (formulario == null) {
            formulario = new DerivacaoComponenteFormulario();
        }

        final EsMensagens esMensagens = new EsMensagens();
        final UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DERIVACAO_COMPONENTE);

        DerivacaoComponenteModel derivacao = new DerivacaoComponenteModel();
        derivacao = formulario.popularDerivacaoComponenteModelAtravesDoFormulario(derivacao);
        derivacao.setIdCliente(idClienteDerivacao);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DerivacaoComponenteDAO derivacaoDao = new DerivacaoComponenteDAO(conexao);

            // Validation runs before any transaction begins, so a rejected form returns without
            // touching the database.
            esMensagens.adicionar(validarDerivacaoComponente(formulario.getDerivacao(), derivacaoDao));

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            // Codes are numbered per client and parent, so top-level records (null parent) and
            // each parent's children keep separate sequences.
            UUID idDerivacaoComponentePai = null;

            if (derivacao.getDerivacaoPai() != null) {
                idDerivacaoComponentePai = derivacao.getDerivacaoPai().getIdDerivacaoComponente();
            }

            conexao.beginTransaction();

            try {
                // The highest existing code for that client and parent is read inside the same
                // transaction as the insert. For example, if the last code is 7, the new record
                // gets 8.
                final Number codigo = derivacaoDao.buscarUltimoCodigoPorIdClienteEPai(idClienteDerivacao, idDerivacaoComponentePai);
                derivacao.setCodigo(codigo.intValue() + 1);

                derivacao = derivacaoDao.gravar(derivacao);

                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoInsercao();
            } catch (final Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        return esMensagens;
    }

    /**
     * Validation is followed by a load-and-client check, then two usage checks, before the form is
     * copied onto the stored record. Unlike cadastrar, the code is not recalculated here.
     */
    public EsMensagens atualizar(final UUID idDerivacaoComponente, DerivacaoComponenteFormulario formulario) {
        if (formulario == null) {
            formulario = new DerivacaoComponenteFormulario();
        }

        final UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DERIVACAO_COMPONENTE);

        final EsMensagens esMensagens = new EsMensagens();

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DerivacaoComponenteDAO derivacaoDao = new DerivacaoComponenteDAO(conexao);

            esMensagens.adicionar(validarDerivacaoComponente(formulario.getDerivacao(), derivacaoDao));

            if (esMensagens.contemErro()) {
                return esMensagens;
            }

            DerivacaoComponenteModel derivacao = derivacaoDao.buscarDerivacaoComponentePorIdClassificacaoProduto(idDerivacaoComponente);

            if (derivacao == null || !derivacao.getIdCliente().equals(idClienteDerivacao)) {
                esMensagens.adicionarNovoErro("Derivação/Componente não encontrada.");
                return esMensagens;
            }

            // Blocks turning a top-level record into a child while a product uses it. For example,
            // a record with no parent that is used by a product, sent with a parent id, gets this
            // error. If the record already has a parent, or the form sends no parent, the check
            // passes.
            boolean derivacaoEstaSendoUsada = derivacaoDao.derivacaoEstaSendoUsadaEmProduto(derivacao.getIdDerivacaoComponente());

            if (derivacaoEstaSendoUsada && derivacao.getDerivacaoPai() == null && formulario.getDerivacao().getIdDereivacaoPai() != null) {
                esMensagens.adicionarNovoErro("Não pode alterar a derivação, pois já está sendo utilizada em cadastro de produto.");
                return esMensagens;
            }

            // Same rule for records that other derivations point to: a top-level record with
            // children cannot become a child, since that would make three levels.
            derivacaoEstaSendoUsada = derivacaoDao.derivacaoEstaSendoUsadaEmDerivacao(derivacao.getIdDerivacaoComponente());

            if (derivacaoEstaSendoUsada && derivacao.getDerivacaoPai() == null && formulario.getDerivacao().getIdDereivacaoPai() != null) {
                esMensagens.adicionarNovoErro("Não pode alterar a derivação, pois já está sendo utilizada em cadastro de derivação/componente.");
                return esMensagens;
            }

            // Because the loaded record already has an id, popular leaves its parent untouched.
            // Only the trimmed sigla and nome are copied onto it here.
            derivacao = formulario.popularDerivacaoComponenteModelAtravesDoFormulario(derivacao);

            conexao.beginTransaction();

            try {
                derivacao = derivacaoDao.gravar(derivacao);

                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (final Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        return esMensagens;
    }

    /**
     * If the cause is null, the generic message is used. If the cause is not a
     * ConstraintViolationException, the cast throws and the outer catch also falls back to the
     * generic message. Only the unique key gets a specific text.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();

        try {
            final ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {
                final String constraintName = constraintViolationException.getConstraintName();

                if (constraintName == null || constraintName.isBlank()) {
                    esMensagens.adicionarNovoErro("Erro ao gravar a derivação/componente. " + e.getMessage());
                } else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                    esMensagens.adicionarNovoErro("Já existe uma derivação/componente com o mesmo nome e sigla.");
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar a derivação/componente. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar a derivação/componente. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar a derivação/componente. " + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * Existence and client are checked before deleting. A deletion blocked by references is
     * expected to surface as a constraint violation, which tratarErroAoExcluir maps to a usage
     * message.
     */
    public EsMensagens excluir(UUID idDerivacaoComponente) {
        EsMensagens esMensagens = new EsMensagens();
        final UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DERIVACAO_COMPONENTE);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DerivacaoComponenteDAO derivacaoDao = new DerivacaoComponenteDAO(conexao);

            final DerivacaoComponenteModel derivacao = derivacaoDao.buscarDerivacaoComponentePorIdClassificacaoProduto(idDerivacaoComponente);

            if (derivacao == null || !derivacao.getIdCliente().equals(idClienteDerivacao)) {
                esMensagens.adicionarNovoErro("Derivação/Componente não encontrada.");
                return esMensagens;
            }

            conexao.beginTransaction();

            try {
                derivacaoDao.excluir(derivacao);

                conexao.commitTransaction();

                esMensagens.adicionarNovoSucessoExclusao();
            } catch (final Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErroAoExcluir(e));
            }
        }

        return esMensagens;
    }

    /**
     * Each foreign-key suffix is compared against the lowercased constraint name. Blank or unknown
     * names, a null cause, or a cause of another type all produce the generic deletion message
     * with the exception text.
     */
    private EsMensagens tratarErroAoExcluir(Exception e) {
        EsMensagens esMensagens = new EsMensagens();

        try {
            final ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

            if (constraintViolationException != null) {
                final String constraintName = constraintViolationException.getConstraintName();

                if (constraintName == null || constraintName.isBlank()) {
                    esMensagens.adicionarNovoErro("Erro ao excluir a derivação/componente. " + e.getMessage());
                } else if (constraintName.toLowerCase().endsWith(FK_PRODUTO)) {
                    esMensagens.adicionarNovoErro("Derivação/Componente está sendo utilizada no cadastro de produto. Exclusão não permitida.");
                } else if (constraintName.toLowerCase().endsWith(FK_PRODUTO_DERIVACAOCOMPONENTE)) {
                    esMensagens.adicionarNovoErro("Derivação/Componente está sendo utilizada no cadastro de produto. Exclusão não permitida.");
                } else if (constraintName.toLowerCase().endsWith(FK_DERIVACAOCOMPONENTE)) {
                    esMensagens.adicionarNovoErro("Derivação/Componente está sendo utilizada no cadastro de derivação/componente. Exclusão não permitida.");
                } else {
                    esMensagens.adicionarNovoErro("Erro ao excluir a derivação/componente. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao excluir a derivação/componente. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao excluir a derivação/componente. " + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * Lists options for the client that match the name and exclude the given id, typically the
     * record being edited, so it cannot pick itself as parent.
     */
    public Pagina<OpcaoParaSelect> buscarDerivacoesPaginada(final UUID idDerivacaoComponente, BuscaComboFormulario formulario) {
        final UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DERIVACAO_COMPONENTE);

        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DerivacaoComponenteDAO derivacaoDao = new DerivacaoComponenteDAO(conexao);

            opcoes = derivacaoDao.listarDerivacaoComponentePorIdClienteEDiferenteDoIdDerivacaoComponenteELikeNome(idClienteDerivacao, idDerivacaoComponente, formulario.getNome(),
                    formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        // On page 1, when the page is full and the pre-selected auxiliary id is not among the
        // options, that option is appended so the current value still shows. For example, with 10
        // per page and 10 rows returned, the result becomes 11. A page with fewer rows than the
        // page size is left as is.
        if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1) && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaDerivacaoDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

    /**
     * Returns one (id, nome) option, or an empty list when the id is unknown or belongs to another
     * client. The initial empty model is overwritten by the lookup.
     */
    public List<OpcaoParaSelect> buscarListaDerivacaoDefault(final UUID idDerivacaoComponente) {
        DerivacaoComponenteModel derivacao = new DerivacaoComponenteModel();
        final UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DERIVACAO_COMPONENTE);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DerivacaoComponenteDAO derivacaoDao = new DerivacaoComponenteDAO(conexao);

            derivacao = derivacaoDao.buscarDerivacaoComponentePorIdClassificacaoProduto(idDerivacaoComponente);
        }

        final List<OpcaoParaSelect> retorno = new ArrayList<>();

        if (derivacao != null && derivacao.getIdCliente().equals(idClienteDerivacao)) {
            retorno.add(new OpcaoParaSelect(derivacao.getIdDerivacaoComponente(), derivacao.getNome()));
        }

        return retorno;
    }

    /**
     * Lists options whose parent is the given id. The same first-page append rule applies, and the
     * appended option comes from buscarListaDerivacaoDefault, which checks only the client, not
     * the parent.
     */
    public Pagina<OpcaoParaSelect> buscarComponentesPaginado(final UUID idDerivacaoComponentePai, BuscaComboFormulario formulario) {
        final UUID idClienteDerivacao = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.DERIVACAO_COMPONENTE);

        Pagina<OpcaoParaSelect> opcoes;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            DerivacaoComponenteDAO derivacaoDao = new DerivacaoComponenteDAO(conexao);

            opcoes = derivacaoDao.listarDerivacaoComponentePorIdClienteEIdDerivacaoComponentePaiELikeNome(idClienteDerivacao, idDerivacaoComponentePai, formulario.getNome(),
                    formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        if (formulario.idAuxiliarComoUUID() != null && formulario.getNumeroPaginaAtual().equals(1) && opcoes.getRegistros().size() >= formulario.getRegistrosPorPagina() && formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
            opcoes.getRegistros().addAll(buscarListaDerivacaoDefault(formulario.idAuxiliarComoUUID()));
        }

        return opcoes;
    }

}
