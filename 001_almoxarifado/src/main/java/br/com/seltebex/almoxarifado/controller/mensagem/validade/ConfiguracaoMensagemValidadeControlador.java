/*
 * Serves the screen that sets up expiry-date messages for the client in the JWT session: reading
 * and saving its single configuration row, and listing, adding and removing the users and roles
 * that receive VALIDADE messages. Each public method opens its own Conexao from the session and
 * works through ConfiguracaoMensagemValidadeDAO. Writes are wrapped in begin and commit, with a
 * rollback on any exception, and results come back in an EsMensagens. tratarErro turns write
 * failures into user messages and singles out the unique-constraint violation on the
 * configuration. The client id always comes from the session, never from the form.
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
     * Suffix of the unique constraint name; a violation whose name ends with it means the client
     * already has a configuration.
     */
    private static final String CONSTRAINT_UNIQUE                = "ak_configuracaomensagem_01";
    
    private AlmoxarifadoSessaoJwt sessaoJwt;


    public ConfiguracaoMensagemValidadeControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
        this.sessaoJwt = sessaoJwt;
    }

    /**
     * Returns a form with no configuration when the client has none stored yet, so the screen can
     * tell creating from updating.
     */
    public ConfiguracaoMensagemValidadeFormulario buscar() {
        ConfiguracaoMensagemValidadeFormulario formulario = new ConfiguracaoMensagemValidadeFormulario();

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        ConfiguracaoMensagemValidadeModel configuracao = null;

        try (Conexao conexao = new Conexao(sessaoJwt)) {
            configuracao = new ConfiguracaoMensagemValidadeDAO(conexao).buscarConfiguracaoMensagemPorIdCliente(idCliente);
        }

        if ( configuracao != null) {
            formulario.setConfiguracao(new ConfiguracaoMensagemValidadeVO(configuracao));
        }

        return formulario;
    }

    /**
     * Only fills a default: a null months-before-expiry becomes 5. It adds an error only when the
     * configuration is missing, so the contemErro checks that follow it stop there.
     */
    public EsMensagens validarConfiguracao(ConfiguracaoMensagemValidadeVO configuracao) {        
        EsMensagens esMensagens = new EsMensagens();

        if (configuracao == null) {
            esMensagens.adicionarNovoErro("Configuração é obrigatória.");
            return esMensagens;
        }

        if (configuracao.getMesesAntesValidade() == null) {
            configuracao.setMesesAntesValidade(ConfiguracaoMensagemValidadeDAO.MESES_PADRAO);
        }

        return esMensagens;
    }

    /**
     * Inserts a new configuration for the session's client. The VO is copied onto a new model and
     * idCliente is set afterwards, so any client id in the form is overwritten. A repeated insert
     * for the same client breaks the unique constraint, and tratarErro reports it as a duplicate.
     */
    public ConfiguracaoMensagemValidadeFormulario cadastrar(ConfiguracaoMensagemValidadeFormulario formulario) {
        if ( formulario == null) {
            formulario = new ConfiguracaoMensagemValidadeFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();

        // This returned object replaces the one created above and is the one that later collects
        // the success or error messages.
        esMensagens = validarConfiguracao(formulario.getConfiguracao());
		
		if ( esMensagens.contemErro() ) {
			
			formulario.setEsMensagens(esMensagens);
			
			return formulario;
		}				

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        ConfiguracaoMensagemValidadeModel configuracao = new ConfiguracaoMensagemValidadeModel();

        // Copies the form fields onto a fresh model; the client id is set afterwards so it always
        // matches the session.
        configuracao = formulario.getConfiguracao().popularConfiguracaoMensagemModelAtravesDoFormulario(configuracao);

        configuracao.setIdCliente(idCliente);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);

            conexao.beginTransaction();

            try {

                // A duplicate for the same client is reported by tratarErro as "Já existe" when
                // the failure's cause carries the constraint named above.
                configuracao = configuracaoDao.gravar(configuracao);

                conexao.commitTransaction();
                esMensagens.adicionarNovoSucessoInsercao();

            } catch (Exception e) {

                conexao.rollbackTransaction();

                esMensagens.adicionar(this.tratarErro(e));

            }

        }

        // On failure the form keeps the submitted VO, so the user can correct it and send it
        // again.
        if ( !esMensagens.contemErro() ) {
            formulario.setConfiguracao(new ConfiguracaoMensagemValidadeVO(configuracao));
        }

        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

    /**
     * Unlike cadastrar, it loads the stored row of the session's client and copies the form onto
     * it, so the stored id and client stay as they are; a missing row returns an error without
     * opening a transaction.
     */
    public ConfiguracaoMensagemValidadeFormulario atualizar(ConfiguracaoMensagemValidadeFormulario formulario) {
        if ( formulario == null) {
            formulario = new ConfiguracaoMensagemValidadeFormulario();
        }

        EsMensagens esMensagens = new EsMensagens();

        esMensagens = validarConfiguracao(formulario.getConfiguracao());
		
		if ( esMensagens.contemErro() ) {
			
			formulario.setEsMensagens(esMensagens);
			
			return formulario;
		}				

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        ConfiguracaoMensagemValidadeModel configuracao;

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);

            configuracao = configuracaoDao.buscarConfiguracaoMensagemPorIdCliente(idCliente);

            if (configuracao == null) {
                esMensagens.adicionarNovoErro("Configuração não encontrada.");
                formulario.setEsMensagens(esMensagens);
                // Returning inside try-with-resources still closes the connection.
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

                esMensagens.adicionar(this.tratarErro(e));

            }

        }

        if ( !esMensagens.contemErro() ) {
            formulario.setConfiguracao(new ConfiguracaoMensagemValidadeVO(configuracao));
        }

        formulario.setEsMensagens(esMensagens);

        return formulario;
    }

	/**
	 * Looks only at the direct cause. When that cause is not a ConstraintViolationException, the
	 * cast throws ClassCastException, which is caught below and gives the generic message. A cause
	 * naming "AK_CONFIGURACAOMENSAGEM_01" is lowercased, matches and gives the duplicate message.
	 */
	private EsMensagens tratarErro(Exception e) {
		EsMensagens esMensagens = new EsMensagens();
		
		try {

            ConstraintViolationException constraintViolationException = (ConstraintViolationException) e.getCause();

			if (constraintViolationException != null) {

				String constraintName = constraintViolationException.getConstraintName();
						
				if (constraintName != null && !constraintName.isBlank()) {
									
					// Lowercasing and a suffix match let an upper-case name, or one with a prefix,
					// still match.
					if (constraintName.toLowerCase().endsWith(CONSTRAINT_UNIQUE) ) {
						esMensagens.adicionarNovoErro("Já existe uma configuração para o cliente.");
					} else {
						esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " + e.getMessage());
					}
						
				} else {
					esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " + e.getMessage());
				}
			} else {
				esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " + e.getMessage());
			}
			
		} catch (Exception ignorado) {
			esMensagens.adicionarNovoErro("Erro ao gravar a configuração. " + e.getMessage());
		}		
		
		return esMensagens;
	}

    /**
     * Does one DAO lookup per option, with the user id in getValor and the label in getTexto. A
     * user with no record gets a VO built from the option alone; others get one built from the
     * record plus the label. Output keeps the input order. A null or empty list returns an empty
     * list without opening a connection.
     */
    public List<MensagemValidadeUsuarioVO> acessoDoUsuarioAMensagemDeValidade(OpcaoPermissaoFormularioVO formulario) {
        if (formulario == null) {
	        formulario = new OpcaoPermissaoFormularioVO();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        List<MensagemValidadeUsuarioVO> mensagensUsuarios = new ArrayList<>();

        if (formulario.getRegistros() != null && formulario.getRegistros().size() > 0) {

            try (Conexao conexao = new Conexao(sessaoJwt)) {

                ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);

                for (OpcaoPermissaoVO item : formulario.getRegistros()) {

                    UUID idUsuario = item.getValor();

                    RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdUsuario(idCliente, idUsuario);

                    if (recebe == null) {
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
     * Writes nothing if the user already has a record, and then returns an EsMensagens with
     * neither success nor error; a null id is rejected before any connection is opened.
     */
    public EsMensagens cadastrarRecebMensagemUsuario(UUID idUsuario) {

        EsMensagens esMensagens = new EsMensagens();

        if (idUsuario == null) {
            esMensagens.adicionarNovoErro("Usuário é obrigatório.");
            return esMensagens;
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);

            RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdUsuario(idCliente, idUsuario);

            if (recebe == null) {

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

                    esMensagens.adicionar(this.tratarErro(e));

                }


            }

        }

        return esMensagens;
    }

    /**
     * Deletes only records that belong to the session's client; a record of another client is
     * reported exactly like a missing one.
     */
    public EsMensagens excluirRecebeMensagem(UUID idRecebeMensagem) {
        EsMensagens esMensagens = new EsMensagens();

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);

            RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdRecebeMensagem(idRecebeMensagem);

            if (recebe == null || !recebe.getIdCliente().equals(idCliente)) {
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

                esMensagens.adicionar(this.tratarErro(e));

            }

        }

        return esMensagens;
    }
    
    /**
     * Same flow as the user listing, but each option's getValor is a role id and the lookup is
     * keyed by role.
     */
    public List<MensagemValidadePapelVO> acessoDePapelAMensagemDeValidade(OpcaoPermissaoFormularioVO formulario) {
        if (formulario == null) {
	        formulario = new OpcaoPermissaoFormularioVO();
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        List<MensagemValidadePapelVO> mensagensPapeis = new ArrayList<>();

        if (formulario.getRegistros() != null && formulario.getRegistros().size() > 0) {

            try (Conexao conexao = new Conexao(sessaoJwt)) {

                ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);

                for (OpcaoPermissaoVO item : formulario.getRegistros()) {

                    UUID idPapel = item.getValor();

                    RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdPapel(idCliente, idPapel);

                    if (recebe == null) {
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
     * Same as cadastrarRecebMensagemUsuario for a role: a null id is an error, and an existing
     * record is left unchanged with no message.
     */
    public EsMensagens cadastrarRecebMensagemPapel(UUID idPapel) {

        EsMensagens esMensagens = new EsMensagens();

        if (idPapel == null) {
            esMensagens.adicionarNovoErro("Papel é obrigatório.");
            return esMensagens;
        }

        UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);

        try (Conexao conexao = new Conexao(sessaoJwt)) {

            ConfiguracaoMensagemValidadeDAO configuracaoDao = new ConfiguracaoMensagemValidadeDAO(conexao);

            RecebeMensagemModel recebe = configuracaoDao.buscarRecebeMensagemPorIdClienteETipoEIdPapel(idCliente, idPapel);

            if (recebe == null) {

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

                    esMensagens.adicionar(this.tratarErro(e));

                }


            }

        }

        return esMensagens;
    }

    

    
}
