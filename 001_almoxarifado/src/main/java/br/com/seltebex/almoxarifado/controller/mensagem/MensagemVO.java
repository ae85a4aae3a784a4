/*
 * One line of the user's message list: the message id (used to mark it read), its text, type and
 * when it was made.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

import br.com.seltebex.almoxarifado.model.mensagem.MensagemSistemaModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;

@Data
public class MensagemVO {

    private UUID id;
    private String mensagem;
    private TipoMensagem tipo;
    private Timestamp data;

    public MensagemVO(MensagemSistemaModel mensagemSistema) {
        this.id = mensagemSistema.getIdMensagemSistema();
        this.mensagem = mensagemSistema.getMensagemSistema();
        this.tipo = mensagemSistema.getTipo();
        this.data = mensagemSistema.getData();
    }

}
