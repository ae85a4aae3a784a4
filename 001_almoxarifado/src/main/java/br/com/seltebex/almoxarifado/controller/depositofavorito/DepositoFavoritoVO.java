/*
 * The user's favourite deposit: the record's id and the deposit's id. The form sends only
 * idDeposito.
 */
package br.com.seltebex.almoxarifado.controller.depositofavorito;

import br.com.seltebex.almoxarifado.model.depositofavorito.DepositoFavoritoModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class DepositoFavoritoVO {

    private UUID id;
    private UUID idDeposito;

    public DepositoFavoritoVO(DepositoFavoritoModel depositoFavorito) {
        this.id = depositoFavorito.getIdDepositoFavorito();
        this.idDeposito = depositoFavorito.getIdDeposito();
    }
}
