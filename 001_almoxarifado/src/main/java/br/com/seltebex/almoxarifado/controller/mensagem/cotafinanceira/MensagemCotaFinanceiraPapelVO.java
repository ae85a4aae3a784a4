/*
 * Display row for one role in the receiver configuration. It is built either from an existing
 * receive record (selected, with its id) or from a bare role option (unselected, id left null).
 */
package br.com.seltebex.almoxarifado.controller.mensagem.cotafinanceira;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.mensagem.RecebeMensagemModel;
import lombok.Data;

import java.util.UUID;

@Data
public class MensagemCotaFinanceiraPapelVO {

    private UUID id;
    private String nome;
    private UUID idPapel;
    private boolean selecionado;

    public MensagemCotaFinanceiraPapelVO(RecebeMensagemModel recebe, String nome) {
        this.id = recebe.getIdRecebeMensagem();
        this.nome = nome;
        this.idPapel = recebe.getIdPapel();
        this.selecionado = true;
    }

    public MensagemCotaFinanceiraPapelVO(OpcaoPermissaoVO item) {
        this.nome = item.getTexto();
        this.idPapel = item.getValor();
        this.selecionado = false;
    }

}
