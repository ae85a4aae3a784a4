/*
 * Serves the unit-of-measure screens: a paged listing, loading one unit, create, update, delete
 * and select-box options. Each operation resolves the client id for the shared UNIDADE table from
 * the session. Where a stored unit is loaded, its client is compared with that id, so a unit of
 * another client gets "Unidade não encontrada." just like a missing one. Each call opens its own
 * Conexao from the session and closes it through try-with-resources. Writes run between
 * beginTransaction and commit and roll back on any exception, and results and failures come back
 * as EsMensagens rather than thrown exceptions.
 */
package br.com.seltebex.almoxarifado.controller.unidade;

import br.com.seltebex.almoxarifado.controller.BuscaComboFormulario;
import br.com.seltebex.almoxarifado.controller.comum.ComumControlador;
import br.com.seltebex.almoxarifado.controller.conta.ContaControlador;
import br.com.seltebex.almoxarifado.model.comum.compartilhamentotabela.TabelasCompartilhadas;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoDAO;
import br.com.seltebex.almoxarifado.model.configuracao.ConfiguracaoModel;
import br.com.seltebex.almoxarifado.model.unidade.TceUnidadeMedidaModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeDAO;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.OpcaoParaSelect;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.hibernate.exception.ConstraintViolationException;

public class UnidadeControlador {

    /**
     * Matched as a suffix of the lowercased constraint name the database reports, so a qualified
     * name such as "x.ak_unidade_01" still maps to the duplicate-sigla message.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_unidade_01";
    /**
     * Foreign key checked on delete. Its violation is reported as the unit still being used by a
     * product.
     */
    private static final String FK_PRODUTO = "fk_produto_unidade";

    /**
     * Session of the logged-in user. It supplies the client ids and is passed to every Conexao
     * opened here.
     */
    private AlmoxarifadoSessaoJwt sessaoJwt;

    public UnidadeControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * A null form is replaced by an empty one, so paging, ordering and search reach the DAO as
     * null. The page is stored back on the same form object, which is then returned.
     */
    public UnidadeFormularioListagem carregarTelaListagem(UnidadeFormularioListagem formulario) {
        if (formulario == null) {
            formulario = new UnidadeFormularioListagem();
        }

        UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.UNIDADE);
        Pagina<UnidadeModel> paginaUnidades;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            paginaUnidades = new UnidadeDAO(conexao).listarUnidadesPaginadoPorIdClienteEPaginaERegistroPorPagina(idCliente, formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina(), formulario.getOrdenacao(), formulario.getBusca());
        }

        formulario.setPaginaUnidades(converterPaginaUnidadeModelParaUnidadeListagemVo(paginaUnidades));

        return formulario;
    }

    /**
     * Copies each model of the page into a listing VO and keeps the DAO's total count. The front
     * end can then still work out the number of pages from a page of VOs.
     */
    private Pagina<UnidadeListagemVO> converterPaginaUnidadeModelParaUnidadeListagemVo(Pagina<UnidadeModel> paginaUnidades) {
        List<UnidadeListagemVO> unidadesVo = new ArrayList<>();
        for (UnidadeModel unidade : paginaUnidades.getRegistros()) {
            unidadesVo.add(new UnidadeListagemVO(unidade));
        }
        return new Pagina<>(unidadesVo, paginaUnidades.getQuantidadeTotal());
    }

    /**
     * Never returns null. On success the form carries the unit plus the creator and updater names
     * looked up from their user ids; otherwise it carries only an error message.
     */
    public UnidadeFormulario buscar(UUID idUnidade) {
        UnidadeFormulario formulario = new UnidadeFormulario();
        UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.UNIDADE);
        EsMensagens esMensagens = new EsMensagens();
        UnidadeModel unidade;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            unidade = new UnidadeDAO(conexao).buscarUnidadePorIdUnidade(idUnidade);
        }

        // A unit stored under another client is treated as not found, so a unit is only shown to
        // the client it is stored for.
        if (unidade != null && unidade.getIdCliente().equals(idCliente)) {
            UnidadeVO unidadeVO = new UnidadeVO(unidade);
            unidadeVO.setUsuarioCriador(new ContaControlador().nomeUsuario(unidade.getIdUsuarioCriador()));
            unidadeVO.setUsuarioAtualizador(new ContaControlador().nomeUsuario(unidade.getIdUsuarioAtualizador()));
            formulario.setUnidade(unidadeVO);
            return formulario;
        } else {
            esMensagens.adicionarNovoErro("Unidade não encontrada.");
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }
    }

    /**
     * Only null and length are checked, on the untrimmed values. Both fields are checked
     * independently, so one call can return two errors: an 11-character sigla with a null nome
     * gives both "Sigla excede o tamanho máximo (10)." and "Nome é obrigatório.".
     */
    public EsMensagens validarUnidade(UnidadeVO unidade) {
        EsMensagens esMensagens = new EsMensagens();

        if (unidade.getSigla() == null) {
            esMensagens.adicionarNovoErro("Sigla é obrigatório.");
        } else if (unidade.getSigla().length() > 10) {
            esMensagens.adicionarNovoErro("Sigla excede o tamanho máximo (10).");
        }

        if (unidade.getNome() == null) {
            esMensagens.adicionarNovoErro("Nome é obrigatório.");
        } else if (unidade.getNome().length() > 250) {
            esMensagens.adicionarNovoErro("Nome excede o tamanho máximo (250).");
        }

        return esMensagens;
    }

    /**
     * Returns the validation errors without touching the database. The new code is the value from
     * buscarUltimoCodigoPorIdCliente plus one, read inside the same transaction as the insert; a
     * last code of 7 gives 8.
     */
    public EsMensagens cadastrar(UnidadeFormulario formulario) {

        if (formulario == null) {
            formulario = new UnidadeFormulario();
        }
        EsMensagens esMensagens = validarUnidade(formulario.getUnidade());

        if (esMensagens.contemErro()) {
            return esMensagens;
        }

        UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.UNIDADE);

        UnidadeModel unidade = new UnidadeModel();
        // The model is filled from the form and then assigned to the session's client, whatever
        // the form sent.
        unidade = formulario.popularUnidadeModelAtravesDoFormulario(unidade);
        unidade.setIdCliente(idCliente);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            UnidadeDAO unidadeDao = new UnidadeDAO(conexao);

            conexao.beginTransaction();

            // A failure in the code lookup or in gravar rolls back and is turned into messages by
            // tratarErro, so the caller gets messages instead of an exception.
            try {

                Number codigo = unidadeDao.buscarUltimoCodigoPorIdCliente(idCliente);
                unidade.setCodigo(codigo.intValue() + 1);

                unidade = unidadeDao.gravar(unidade);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }

        return esMensagens;
    }

    /**
     * Same flow as cadastrar, but on an existing unit: it loads the stored unit, checks its
     * client, then overwrites nome and medida from the form. The sigla keeps its stored value,
     * because popularUnidadeModelAtravesDoFormulario only copies it onto a model without id.
     */
    public EsMensagens atualizar(UUID idUnidade, UnidadeFormulario formulario) {

        if (formulario == null) {
            formulario = new UnidadeFormulario();
        }

        EsMensagens esMensagens = validarUnidade(formulario.getUnidade());
        UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.UNIDADE);

        if (esMensagens.contemErro()) {
            return esMensagens;
        }

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            UnidadeDAO unidadeDao = new UnidadeDAO(conexao);

            UnidadeModel unidade = unidadeDao.buscarUnidadePorIdUnidade(idUnidade);

            if (unidade == null || !unidade.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Unidade não encontrada.");
                return esMensagens;
            }

            unidade = formulario.popularUnidadeModelAtravesDoFormulario(unidade);

            conexao.beginTransaction();

            try {
                unidade = unidadeDao.gravar(unidade);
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
     * Maps a write failure to a single message. The cause is cast to Hibernate's
     * ConstraintViolationException; a cause of another type throws ClassCastException, and the
     * outer catch turns it into the generic "Erro ao gravar a unidade." plus the exception
     * message. Only a named constraint ending in ak_unidade_01 or ak_unidade_02 gets a specific
     * text.
     */
    private EsMensagens tratarErro(Exception e) {
        EsMensagens esMensagens = new EsMensagens();

        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName == null || constraintName.isBlank()) {
                    esMensagens.adicionarNovoErro("Erro ao gravar a unidade. " + e.getMessage());
                } else if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)) {
                    esMensagens.adicionarNovoErro("Já existe uma unidade com a mesma sigla.");
                } else if (constraintName.toLowerCase().endsWith("ak_unidade_02")) {
                    esMensagens.adicionarNovoErro("Já existe uma unidade com o mesmo código.");
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar a unidade. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar a unidade. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao gravar a unidade. " + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * Deletes only a unit of the session's client. After a rollback, constraint failures come back
     * through tratarErroAoExcluir as messages.
     */
    public EsMensagens excluir(UUID idUnidade) {

        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.UNIDADE);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            UnidadeDAO unidadeDao = new UnidadeDAO(conexao);

            UnidadeModel unidade = unidadeDao.buscarUnidadePorIdUnidade(idUnidade);

            if (unidade == null || !unidade.getIdCliente().equals(idCliente)) {
                esMensagens.adicionarNovoErro("Unidade não encontrada.");
                return esMensagens;
            }

            conexao.beginTransaction();

            try {
                unidadeDao.excluir(unidade);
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
     * Same cause handling as tratarErro, with delete wording. Only a constraint ending in
     * fk_produto_unidade gets a specific message, which forbids the deletion because a product
     * uses the unit.
     */
    private EsMensagens tratarErroAoExcluir(Exception e) {
        EsMensagens esMensagens = new EsMensagens();

        try {
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null) {
                String constraintName = constraintViolationException.getConstraintName();

                if (constraintName == null || constraintName.isBlank()) {
                    esMensagens.adicionarNovoErro("Erro ao excluir a unidade. " + e.getMessage());
                } else if (constraintName.toLowerCase().endsWith(FK_PRODUTO)) {
                    esMensagens.adicionarNovoErro("Unidade está sendo utilizada no cadastro de produto. Exclusão não permitida.");
                } else {
                    esMensagens.adicionarNovoErro("Erro ao excluir a unidade. " + e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao excluir a unidade. " + e.getMessage());
            }
        } catch (Exception ex) {
            esMensagens.adicionarNovoErro("Erro ao excluir a unidade. " + e.getMessage());
        }

        return esMensagens;
    }

    /**
     * Lists TCE measures for the state (UF) in the client's configuration. With no configuration
     * the list stays empty. It uses the almoxarifado client id from the session directly, not the
     * shared-table client id used by the other methods here.
     */
    public List<OpcaoParaSelect> opcoesComboUnidadesTce() {
        List<TceUnidadeMedidaModel> unidadesTce = new ArrayList<>();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            ConfiguracaoModel configuracao = new ConfiguracaoDAO(conexao).buscarConfiguracaoPorIdCliente(idCliente);

            if (configuracao != null) {
                unidadesTce = new UnidadeDAO(conexao).listarUnidadesMedidasTcePorUf(configuracao.getEstado());
            }
        }

        return unidadesTce.stream()
                .map(unidadeTce -> new OpcaoParaSelect(unidadeTce.getIdTceUnidadeMedida(), unidadeTce.getDescricaoUnidadeMedida()))
                .collect(Collectors.toList());
    }

    /**
     * Paged combo options filtered by name. On page 1, when the form carries an auxiliary unit id,
     * that unit may be appended to the options.
     */
    public Pagina<OpcaoParaSelect> listarUnidadesPaginado(BuscaComboFormulario formulario) {
        UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.UNIDADE);

        Pagina<OpcaoParaSelect> opcoes;
        try (Conexao conexao = new Conexao(sessaoJwt)) {
            opcoes = new UnidadeDAO(conexao).listarUnidadesPorIdCliente(idCliente, formulario.getNome(), formulario.getNumeroPaginaAtual(), formulario.getRegistrosPorPagina());
        }

        // Com a primeira página cheia, acrescenta a unidade auxiliar para que ela conste nas opções
        if ((formulario.idAuxiliarComoUUID() != null) && (formulario.getNumeroPaginaAtual().equals(1))) {
            // Nothing is appended when the page has fewer entries than registrosPorPagina, or when
            // idAuxiliarForaDasOpcoes returns false for the option values. Example: with 10 per
            // page, 10 returned and the auxiliary id absent, the result has 11 options.
            if (opcoes.getRegistros().size() < formulario.getRegistrosPorPagina() || !formulario.idAuxiliarForaDasOpcoes(opcoes.getRegistros(), opcao -> opcao.getValor())) {
                return opcoes;
            }
            // Adds at most one entry, and none if the unit is missing or belongs to another
            // client.
            opcoes.getRegistros().addAll(buscarListaUnidadeDefault(formulario.idAuxiliarComoUUID()));
            return opcoes;
        }

        return opcoes;
    }

    /**
     * Returns the unit as one option of id and name, or an empty list when it does not exist or
     * belongs to another client; never null.
     */
    public List<OpcaoParaSelect> buscarListaUnidadeDefault(UUID idUnidade) {
        UnidadeModel unidade = new UnidadeModel();
        UUID idCliente = new ComumControlador().idClienteTabelas(sessaoJwt, TabelasCompartilhadas.UNIDADE);

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            UnidadeDAO unidadeDao = new UnidadeDAO(conexao);

            unidade = unidadeDao.buscarUnidadePorIdUnidade(idUnidade);

        }
        List<OpcaoParaSelect> retorno = new ArrayList<>();

        if (unidade != null && unidade.getIdCliente().equals(idCliente)) {
            retorno.add(new OpcaoParaSelect(unidade.getIdUnidade(), unidade.getNome()));
        }

        return retorno;
    }

}
