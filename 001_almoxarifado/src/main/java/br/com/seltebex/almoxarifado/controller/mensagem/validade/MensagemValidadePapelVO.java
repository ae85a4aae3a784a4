/*
 * Holds one role row for the message validade screen. It is built either from a stored
 * RecebeMensagemModel, which keeps that record's id and is marked selected, or from a permission
 * option, which is left unselected.
 */
package br.com.seltebex.almoxarifado.controller.mensagem.validade;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import lombok.Data;

import java.util.UUID;

@Data
public class MensagemValidadePapelVO {
    private UUID id;
    private String nome;

    private UUID idPapel;
    private boolean selecionado;

    public MensagemValidadePapelVO(RecebeMensagemModel recebe, String nome) {
        this.id = recebe.getIdRecebeMensagem();
        this.nome = nome;
        this.idPapel = recebe.getIdPapel();
        this.selecionado = true;
    }

    /**
     * id stays null in this constructor, unlike the one above.
     */
    public MensagemValidadePapelVO(OpcaoPermissaoVO item) {
        this.nome = item.getTexto();
        this.idPapel = item.getValor();
        this.selecionado = false;
    }
}
