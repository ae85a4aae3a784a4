/*
 * One user row in a cost center's user selection, either already linked or only offered.
 */
package br.com.seltebex.almoxarifado.controller.centrocusto;

import br.com.seltebex.almoxarifado.controller.permissao.OpcaoPermissaoVO;
import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoUsuarioModel;
import lombok.Data;

import java.util.UUID;

@Data
public class CentroCustoUsuarioVO {
    private UUID id;
    private String nome;
    private UUID idUsuario;
    private UUID idCentroCusto;
    private boolean selecionado;

    /**
     * Built from an existing link, so it is marked selected; the link must have its center set.
     */
    public CentroCustoUsuarioVO(CentroCustoUsuarioModel centroUsuario, String nome) {
        this.id = centroUsuario.getIdCentroCustoUsuario();
        this.nome = nome;
        this.idUsuario = centroUsuario.getIdUsuario();
        this.idCentroCusto = centroUsuario.getCentro().getIdCentroCusto();
        this.selecionado = true;
    }

    /**
     * An offered user has no link yet, so id and idCentroCusto stay null and selecionado is false.
     */
    public CentroCustoUsuarioVO(OpcaoPermissaoVO item) {
        this.nome = item.getTexto();
        this.idUsuario = item.getValor();
        this.selecionado = false;
    }
}
