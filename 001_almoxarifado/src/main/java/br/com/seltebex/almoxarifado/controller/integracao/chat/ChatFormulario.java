/*
 * Holds the chat data sent from the front end and the messages returned with it.
 * popularChatModelAtravesDoFormulario copies the id and status onto the given model, stamps
 * creation and update with the current time, and returns that same instance.
 */
package br.com.seltebex.almoxarifado.controller.integracao.chat;

import br.com.seltebex.almoxarifado.model.integracao.ChatUsuarioModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class ChatFormulario {
	private ChatVO chat = new ChatVO();
	private EsMensagens esMensagens = new EsMensagens();

	public ChatUsuarioModel popularChatModelAtravesDoFormulario(ChatUsuarioModel chatUsuarioModel) {
		chatUsuarioModel.setIdChatUsuario(chat.getIdChatUsuario());
		chatUsuarioModel.setStatus(chat.getStatus());
		chatUsuarioModel.setDataCriacao(new Timestamp(System.currentTimeMillis()));
		chatUsuarioModel.setDataAtualizacao(new Timestamp(System.currentTimeMillis()));
		
		return chatUsuarioModel;
	}

}
