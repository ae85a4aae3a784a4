/*
 * Exposes a chat record to the front end. Built from a model, it copies the id and status and
 * formats both timestamps with the pattern dd/MM/yyyy HH:mm:ss. The user name fields are not
 * filled by this constructor. The no-argument constructor leaves every field null and is what
 * ChatFormulario uses for its default.
 */
package br.com.seltebex.almoxarifado.controller.integracao.chat;

import br.com.seltebex.almoxarifado.model.comum.StatusChat;
import br.com.seltebex.almoxarifado.model.integracao.ChatUsuarioModel;

import java.text.SimpleDateFormat;
import java.util.UUID;

import lombok.Data;

@Data
public class ChatVO {
	private UUID idChatUsuario;
	private StatusChat status;
	private String dataCriacao;
	private String usuarioCriador;
	private String usuarioAtualizador;
	private String dataAtualizacao;

	public ChatVO(ChatUsuarioModel chatUsuario) {
		super();

		this.idChatUsuario = chatUsuario.getIdChatUsuario();
		this.status = chatUsuario.getStatus();
		this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(chatUsuario.getDataCriacao());
		this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(chatUsuario.getDataAtualizacao());
	}

	public ChatVO() {
		super();
	}

}
