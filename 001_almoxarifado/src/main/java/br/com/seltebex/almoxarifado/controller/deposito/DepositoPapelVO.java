/*
 * Represents one role (papel) entry for a deposito. An entry built from an existing
 * DepositoPapelModel counts as already linked. An entry built from a permission option is an
 * unselected choice, which leaves id and idDeposito null.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.deposito.DepositoPapelModel;
import lombok.Data;

import java.util.UUID;

@Data
public class DepositoPapelVO {

    private UUID id;
    private String nome;
    private UUID idPapel;
    private UUID idDeposito;
    private boolean selecionado;

    /**
     * The model must carry a non-null deposito, because its id is read through getDeposito(). The
     * entry is marked selected.
     */
    public DepositoPapelVO(DepositoPapelModel depositoPapel, String nome) {
        this.id = depositoPapel.getIdDepositoPapel();
        this.nome = nome;
        this.idPapel = depositoPapel.getIdPapel();
        this.idDeposito = depositoPapel.getDeposito().getIdDeposito();
        this.selecionado = true;
    }

    /**
     * Only the option's text and value are copied, so id and idDeposito stay null and selecionado
     * is false.
     */
    public DepositoPapelVO(OpcaoPermissaoVO item) {
        this.nome = item.getTexto();
        this.idPapel = item.getValor();
        this.selecionado = false;
    }
}
