/*
 * Holds one user row for the message screen. It is built either from a stored
 * RecebeMensagemModel, which keeps that record's id and is marked selected, or from a permission
 * option, which is left unselected.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.validade;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import lombok.Data;

import java.util.UUID;

@Data
public class MensagemValidadeUsuarioVO {
    private UUID id;
    private String nome;

    private UUID idUsuario;
    private boolean selecionado;

    public MensagemValidadeUsuarioVO(RecebeMensagemModel recebe, String nome) {
        this.id = recebe.getIdRecebeMensagem();
        this.nome = nome;
        this.idUsuario = recebe.getIdUsuario();
        this.selecionado = true;
    }

    public MensagemValidadeUsuarioVO(OpcaoPermissaoVO item) {
        this.nome = item.getTexto();
        this.idUsuario = item.getValor();
        this.selecionado = false;
    }
}
