/*
 * One receiver of a message type on the form: a user or a role. popularRecebeMensagemModelAtravesDoFormulario
 * copies it onto a RecebeMensagemModel.
 */
package br.com.seltebex.almoxarifado.controller.mensagem;

import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import br.com.seltebex.almoxarifado.model.mensagem.TipoMensagem;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class RecebeMensagemVO {

    private UUID idUsuario;
    private UUID idPapel;
    private TipoMensagem tipo;

    public RecebeMensagemModel popularRecebeMensagemModelAtravesDoFormulario(RecebeMensagemModel recebe) {
        recebe.setIdUsuario(this.idUsuario);
        recebe.setIdPapel(this.idPapel);
        recebe.setTipo(this.tipo);
        return recebe;
    }

}
