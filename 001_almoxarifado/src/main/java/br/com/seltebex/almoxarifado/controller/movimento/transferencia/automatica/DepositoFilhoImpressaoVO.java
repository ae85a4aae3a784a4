/*
 * Holds a child deposit's id and name, copied from a DepositoModel, with Lombok-generated
 * accessors, equals and hashCode.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor(force = true)
public class DepositoFilhoImpressaoVO {

    private UUID idDepositoFilho;

    private String nomeDeposito;

    /**
     * Copies only the id and name when constructed, so later changes to the model are not seen
     * here; a null argument throws NullPointerException.
     */
    public DepositoFilhoImpressaoVO(DepositoModel depositoFilho) {
        idDepositoFilho = depositoFilho.getIdDeposito();
        nomeDeposito = depositoFilho.getNome();
    }
}
