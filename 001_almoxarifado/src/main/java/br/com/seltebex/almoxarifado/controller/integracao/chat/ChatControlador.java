/*
 * Reads and writes the chat status record of the logged-in user for the Almoxarifado client. Both
 * ids always come from the JWT session, never from the form. Each method opens its own Conexao in
 * try-with-resources and runs its DAO calls inside a transaction begun on that connection. Results
 * go back either as EsMensagens or as the form itself, which carries its messages.
 */
package br.com.seltebex.almoxarifado.controller.integracao.chat;

import br.com.seltebex.almoxarifado.model.comum.StatusChat;
import br.com.seltebex.almoxarifado.model.integracao.ChatUsuarioDAO;
import br.com.seltebex.almoxarifado.model.integracao.ChatUsuarioModel;
import br.com.seltebex.almoxarifado.view.infra.AlmoxarifadoSessaoJwt;
import br.com.seltebex.autorizacao.util.constantes.SistemaIds;
import br.com.seltebex.dao.Conexao;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.sql.Timestamp;
import java.util.UUID;

public class ChatControlador {
	private AlmoxarifadoSessaoJwt sessaoJwt;

	public ChatControlador(AlmoxarifadoSessaoJwt sessaoJwt) {
		super();
		this.sessaoJwt = sessaoJwt;
	}

	/**
	 * Only updates an existing record. When none is found for this user and client, a warning is
	 * returned and nothing is saved. A null form is replaced by a new one, whose default ChatVO
	 * lets the status lookup run with a null status.
	 */
	public EsMensagens alterarStatus(ChatFormulario formulario) {
		EsMensagens esMensagens = new EsMensagens();

		if (formulario == null) {
			formulario = new ChatFormulario();
		}

		// recuperar o status
		StatusChat status = formulario.getChat().getStatus();
		UUID idUsuario = sessaoJwt.getIdUsuario();
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			ChatUsuarioDAO chatDao = new ChatUsuarioDAO(conexao);

			try {
				conexao.beginTransaction();

				// recuperar o chat
				ChatUsuarioModel chat = null;

				// pesquisar chat por id do usuário e id do cliente
				chat = chatDao.buscarChatStatusPorIdUsuarioEIdCliente(idUsuario, idCliente);
				
				if (chat != null) {
					// atualiza o status
					chat.setStatus(status);
					// The update time is stamped here because this path does not go through the
					// form-to-model copy that stamps dates.
					chat.setDataAtualizacao(new Timestamp(System.currentTimeMillis()));
					chat = chatDao.gravar(chat);
					
					conexao.commitTransaction();
					esMensagens.adicionarNovoSucesso("Status do chat atualizado com sucesso!");
					
				} else {
					esMensagens.adicionarNovoAviso("Erro ao inserir status.");
				}
				
			} catch (Exception e) {
				// Any failure rolls back and returns the messages with an error added.
				conexao.rollbackTransaction();
				esMensagens.adicionarNovoErro("Erro ao atualizar status do chat.");
			}
		}

		return esMensagens;
	}

	/**
	 * Looks up the session user's chat record for the Almoxarifado client. The connection is
	 * closed when the block ends.
	 */
	public ChatUsuarioModel carregarListagem() {
		ChatUsuarioModel chat;
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		UUID idUsuario = sessaoJwt.getIdUsuario();

		// abrir transação
		try (Conexao conexao = new Conexao(sessaoJwt)) {
			conexao.beginTransaction();
			chat = new ChatUsuarioDAO(conexao).listarChatPorIdChatUsuarioEIdCliente(idUsuario, idCliente);
		}

		return chat;
	}

	/**
	 * Builds a new model from the session ids plus the form's id and status, then saves it. On
	 * success, it replaces the form's chat with a view of the model that gravar returned.
	 */
	public ChatFormulario cadastrar(ChatFormulario formulario) {
		ChatUsuarioModel chatModel = null;
		EsMensagens esMensagens = new EsMensagens();
		
		UUID idCliente = sessaoJwt.getIdCliente(SistemaIds.ALMOXARIFADO);
		UUID idUsuario = sessaoJwt.getIdUsuario();
		
		// Abrir transação
		try(Conexao conexao = new Conexao(sessaoJwt)) {
			ChatUsuarioDAO chatDao = new ChatUsuarioDAO(conexao);
			conexao.beginTransaction();
			
			try {		    	
				// Consulta o chat no banco de dados e registra um novo
				chatModel = chatDao.listarChatPorIdChatUsuarioEIdCliente(idUsuario, idCliente);
				chatModel = new ChatUsuarioModel();
				chatModel.setIdCliente(idCliente);
				chatModel.setIdUsuarioCriador(idUsuario);
				chatModel.setIdUsuarioAtualizador(idUsuario);
				chatModel = formulario.popularChatModelAtravesDoFormulario(chatModel);
				chatModel = chatDao.gravar(chatModel);				

				// Realizar a confirmação da transação
				conexao.commitTransaction();
				esMensagens.adicionarNovoSucesso("Chat configurado com sucesso!");
			} catch (Exception e) {
				conexao.rollbackTransaction();	
				esMensagens.adicionarNovoErro("Erro ao configurar chat.");
			}
		}
		
		// The form's chat is replaced only when no error message was recorded, but the messages
		// are attached in every case.
		if (!esMensagens.contemErro()) {	
			formulario.setChat(new ChatVO(chatModel));
		}
		
		formulario.setEsMensagens(esMensagens);
		
		return formulario;
	}

}
