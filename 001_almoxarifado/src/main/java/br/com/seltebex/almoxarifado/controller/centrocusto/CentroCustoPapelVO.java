/*
 * One role row in a cost center's role selection, either already linked or only offered.
 */
package br.com.seltebex.almoxarifado.controller.centrocusto;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoPapelModel;
import lombok.Data;

import java.util.UUID;

@Data
public class CentroCustoPapelVO {
    private UUID id;
    private String nome;
    private UUID idPapel;
    private UUID idCentroCusto;
    private boolean selecionado;

    /**
     * Built from an existing link, so it is marked selected; the link must have its center set.
     */
    public CentroCustoPapelVO(CentroCustoPapelModel centroPapel, String nome) {
        this.id = centroPapel.getIdCentroCustoPapel();
        this.nome = nome;
        this.idPapel = centroPapel.getIdPapel();
        this.idCentroCusto = centroPapel.getCentro().getIdCentroCusto();
        this.selecionado = true;
    }

    /**
     * An offered role has no link yet, so id and idCentroCusto stay null and selecionado is false.
     */
    public CentroCustoPapelVO(OpcaoPermissaoVO item) {
        this.nome = item.getTexto();
        this.idPapel = item.getValor();
        this.selecionado = false;
    }
}
