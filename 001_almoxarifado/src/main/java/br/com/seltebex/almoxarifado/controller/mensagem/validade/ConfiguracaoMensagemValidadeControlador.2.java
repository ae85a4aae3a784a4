/*
 * Manages, for the client taken from the session JWT, the validity-message configuration and the
 * users and roles that receive validity messages. Each public method opens its own Conexao in
 * try-with-resources and builds a ConfiguracaoMensagemValidadeDAO on it. Every write runs between
 * beginTransaction and commitTransaction, with a rollback on any exception. Results go back as
 * EsMensagens, either alone or inside the form object. tratarErro turns persistence failures into
 * user-facing errors. The user and role lookups return VO lists that show which options already
 * have a receive record.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.validade;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoFormularioVO;
import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;
import br.com.seltebex.almoxarifado.model.mensagem.validade.ConfiguracaoMensagemValidadeDAO;
import br.com.seltebex.almoxarifado.model.mensagem.validade.ConfiguracaoMensagemValidadeModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.hibernate.exception.ConstraintViolationException;

public class ConfiguracaoMensagemValidadeControlador {

    /**
     * Suffix matched, after lowercasing, against the violated constraint name in tratarErro so
     * that a second configuration for the same client is reported as a duplicate.
     */
    private static final String CONSTRAINT_UNIQUE = "ak_configuracaomensagem_01";

    private AlmoxarifadoSessaoJwt sessaoJwt;

    public ConfiguracaoMensagemValidadeControlador(AlmoxarifadoSessaoJwt sessaoJwt){
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Loads the client's configuration into a fresh form. When none exists, the form keeps the
     * empty VO created by its constructor, so callers still get a non-null configuracao.
     */
    public ConfiguracaoMensagemValidadeFormulario buscar(){
        ConfiguracaoMensagemValidadeFormulario formulario = new ConfiguracaoMensagemValidadeFormulario();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        ConfiguracaoMensagemValidadeModel configuracao;
        try (Conexao conexao = new Conexao(sessaoJwt)){
            configuracao = new ConfiguracaoMensagemValidadeDAO(conexao).buscarConfiguracaoMensagemPorIdCliente(idCliente);
        }
        if (configuracao != null){
            formulario.setConfiguracao(new ConfiguracaoMensagemValidadeVO(configuracao));
        }
        return formulario;
    }


    /**
     * Only sets mesesAntesValidade to 5 when it is null, changing the caller's VO in place. It
     * adds no messages, so contemErro is false on its result and both cadastrar and atualizar go
     * on to persist.
     */
    public EsMensagens validarConfiguracao(ConfiguracaoMensagemValidadeVO configuracao) {
        EsMensagens esMensagens = new EsMensagens();
        if (configuracao.getMesesAntesValidade() == null){
            configuracao.setMesesAntesValidade(5);
        }

        return esMensagens;
    }

    /**
     * Inserts a new configuration for the session's client. The VO is copied onto a new model and
     * idCliente is set afterwards, so any client id in the form is overwritten. A repeated insert
     * for the same client breaks the unique constraint, and tratarErro reports it as a duplicate.
     */
    public ConfiguracaoMensagemValidadeFormulario cadastrar(ConfiguracaoMensagemValidadeFormulario formulario) {
        if (formulario == null) formulario = new ConfiguracaoMensagemValidadeFormulario();
        EsMensagens esMensagens = new EsMensagens();

        // The instance created above is replaced by the validation result, and later success or
        // error messages are added to that returned object.
        esMensagens = validarConfiguracao(formulario.getConfiguracao());
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoMensagemValidadeModel configuracao = new ConfiguracaoMensagemValidadeModel();
        configuracao = formulario.getConfiguracao().popularConfiguracaoMensagemModelAtravesDoFormulario(configuracao);
        configuracao.setIdCliente(idCliente);
        try (Conexao conexao = new Conexao(sessaoJwt)){
            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);
            conexao.beginTransaction();
            try {
                configuracao = configuracaoDao.gravar(configuracao);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        // The model returned by gravar replaces the form's VO only on success. On failure the form
        // keeps the values the user sent, alongside the error.
        if (!esMensagens.contemErro()){
            formulario.setConfiguracao(new ConfiguracaoMensagemValidadeVO(configuracao));
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Updates the client's existing configuration. The row is fetched by the session's client id,
     * not by any id in the form, so a client can only change its own row. The form values are then
     * copied onto that loaded model and saved with gravar.
     */
    public ConfiguracaoMensagemValidadeFormulario atualizar(ConfiguracaoMensagemValidadeFormulario formulario) {
        if (formulario == null) formulario = new ConfiguracaoMensagemValidadeFormulario();
        EsMensagens esMensagens = new EsMensagens();

        esMensagens = validarConfiguracao(formulario.getConfiguracao());
        if (esMensagens.contemErro()) {
            formulario.setEsMensagens(esMensagens);
            return formulario;
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        ConfiguracaoMensagemValidadeModel configuracao;
        try (Conexao conexao = new Conexao(sessaoJwt)){
            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);
            configuracao = configuracaoDao.buscarConfiguracaoMensagemPorIdCliente(idCliente);
            // Returning from inside the try block still closes the connection before the error
            // form reaches the caller.
            if (configuracao == null){
                esMensagens.adicionarNovoErro("Configuração não encontrada.");
                formulario.setEsMensagens(esMensagens);
                return formulario;
            }
            configuracao = formulario.getConfiguracao().popularConfiguracaoMensagemModelAtravesDoFormulario(configuracao);
            conexao.beginTransaction();
            try {
                configuracao = configuracaoDao.gravar(configuracao);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoAtualizacao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        if (!esMensagens.contemErro()){
            formulario.setConfiguracao(new ConfiguracaoMensagemValidadeVO(configuracao));
        }
        formulario.setEsMensagens(esMensagens);
        return formulario;
    }

    /**
     * Builds a single-error EsMensagens from a failed write. If the cause is a
     * ConstraintViolationException whose name ends with CONSTRAINT_UNIQUE, for example
     * "schema.AK_CONFIGURACAOMENSAGEM_01" once lowercased, the duplicate-client text is used.
     * Every other case gets the generic text followed by the exception message, including a null
     * cause and a null or blank constraint name.
     */
    private EsMensagens tratarErro(Exception e){
        EsMensagens esMensagens = new EsMensagens();
        try {
            // When the cause is of another type, this cast throws ClassCastException, and the
            // outer catch turns it into the generic message.
            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();
            if (constraintViolationException != null){
                String constraintName = constraintViolationException.getConstraintName();
                if (constraintName != null && !constraintName.isBlank()){
                    if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE)){
                        esMensagens.adicionarNovoErro("Já existe uma configuração para o cliente.");
                    } else {
                        esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " + e.getMessage());
                    }
                } else {
                    esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " +e.getMessage());
                }
            } else {
                esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " +e.getMessage());
            }
        } catch (Exception ex){
            esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " +e.getMessage());
        }
        return esMensagens;
    }

    /**
     * For each user option in the form, looks up the client's receive record for that user.
     * Without a record, the VO is built from the option alone; otherwise it is built from the
     * record plus the option's display text. A null or empty list returns an empty list without
     * opening a connection, and output order follows input order.
     */
    public List<MensagemValidadeUsuarioVO> acessoDoUsuarioAMensagemDeValidade(OpcaoPermissaoFormularioVO formulario){
        if (formulario == null) formulario = new OpcaoPermissaoFormularioVO();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<MensagemValidadeUsuarioVO> mensagensUsuarios = new ArrayList<>();
        if (formulario.getRegistros() != null && formulario.getRegistros().size() > 0){
            try (Conexao conexao = new Conexao(sessaoJwt)){
                ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);
                for (OpcaoPermissaoVO item : formulario.getRegistros()){
                    UUID idUsuario = item.getValor();
                    RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdUsuario(idCliente, idUsuario);
                    if (recebe == null){
                        mensagensUsuarios.add(new MensagemValidadeUsuarioVO(item));
                    } else {
                        mensagensUsuarios.add(new MensagemValidadeUsuarioVO(recebe, item.getTexto()));
                    }
                }
            }
        }
        return mensagensUsuarios;
    }

    /**
     * Registers the user as a receiver of VALIDADE messages for the session's client. If a record
     * already exists, nothing is written and an empty EsMensagens is returned, so repeated calls
     * create no duplicates and report no error.
     */
    public EsMensagens cadastrarRecebMensagemUsuario(UUID idUsuario){
        EsMensagens esMensagens = new EsMensagens();
        if (idUsuario == null){
            esMensagens.adicionarNovoErro("Usuário é obrigatório.");
            return esMensagens;
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)){
            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);
            RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdUsuario(idCliente, idUsuario);
            if (recebe == null){
                recebe = new RecebeMensagemModel();
                recebe.setIdCliente(idCliente);
                recebe.setIdUsuario(idUsuario);
                recebe.setTipo(TipoMensagem.VALIDADE);
                conexao.beginTransaction();
                try {
                    recebe = configuracaoDao.gravarRecebeMensagemModel(recebe);
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoInsercao();
                } catch (Exception e) {
                    conexao.rollbackTransaction();
                    esMensagens.adicionar(tratarErro(e));
                }
            }
        }
        return esMensagens;
    }

    /**
     * Deletes a receive record by its id, but only when it belongs to the session's client. A
     * missing record and one owned by another client both give the same not-found error, so the
     * caller cannot tell them apart.
     */
    public EsMensagens excluirRecebeMensagem(UUID idRecebeMensagem){
        EsMensagens esMensagens = new EsMensagens();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)){
            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);
            RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdRecebeMensagem(idRecebeMensagem);
            if (recebe == null || !recebe.getIdCliente().equals(idCliente)){
                esMensagens.adicionarNovoErro("Não foi possível localizar o registro.");
                return esMensagens;
            }
            conexao.beginTransaction();
            try {
                configuracaoDao.excluirRecebeMensagemModel(recebe);
                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoExclusao();
            } catch (Exception e) {
                conexao.rollbackTransaction();
                esMensagens.adicionar(tratarErro(e));
            }
        }
        return esMensagens;
    }

    /**
     * Same lookup as acessoDoUsuarioAMensagemDeValidade, keyed by role (papel) id instead of user
     * id, with the same empty-list and ordering behaviour.
     */
    public List<MensagemValidadePapelVO> acessoDePapelAMensagemDeValidade(OpcaoPermissaoFormularioVO formulario){
        if (formulario == null) formulario = new OpcaoPermissaoFormularioVO();
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        List<MensagemValidadePapelVO> mensagensPapeis = new ArrayList<>();
        if (formulario.getRegistros() != null && formulario.getRegistros().size() > 0){
            try (Conexao conexao = new Conexao(sessaoJwt)){
                ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);
                for (OpcaoPermissaoVO item : formulario.getRegistros()){
                    UUID idPapel = item.getValor();
                    RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdPapel(idCliente, idPapel);
                    if (recebe == null){
                        mensagensPapeis.add(new MensagemValidadePapelVO(item));
                    } else {
                        mensagensPapeis.add(new MensagemValidadePapelVO(recebe, item.getTexto()));
                    }
                }
            }
        }
        return mensagensPapeis;
    }

    /**
     * Role counterpart of cadastrarRecebMensagemUsuario: creates a VALIDADE receive record with
     * idPapel set and idUsuario left unset. It writes nothing when the client already has a record
     * for this role.
     */
    public EsMensagens cadastrarRecebMensagemPapel(UUID idPapel){
        EsMensagens esMensagens = new EsMensagens();
        if (idPapel == null){
            esMensagens.adicionarNovoErro("Papel é obrigatório.");
            return esMensagens;
        }
        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
        try (Conexao conexao = new Conexao(sessaoJwt)){
            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);
            RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdPapel(idCliente, idPapel);
            if (recebe == null){
                recebe = new RecebeMensagemModel();
                recebe.setIdCliente(idCliente);
                recebe.setIdPapel(idPapel);
                recebe.setTipo(TipoMensagem.VALIDADE);
                conexao.beginTransaction();
                try {
                    recebe = configuracaoDao.gravarRecebeMensagemModel(recebe);
                    conexao.commitTransaction();
                    esMensagens.adicionarNovoSucessoInsercao();
                } catch (Exception e) {
                    conexao.rollbackTransaction();
                    esMensagens.adicionar(tratarErro(e));
                }
            }
        }
        return esMensagens;
    }

}
