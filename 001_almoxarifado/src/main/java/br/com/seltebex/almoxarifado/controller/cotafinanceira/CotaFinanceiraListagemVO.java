/*
 * One row of the quota listing: the quota id with the code and name of its product, or of its
 * cost centre when it has no product.
 */
package br.com.seltebex.almoxarifado.controller.cotafinanceira;

import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraModel;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.UUID;

@Data
@NoArgsConstructor
public class CotaFinanceiraListagemVO {

    private UUID id;
    private Integer codigo;
    private String nome;

    public CotaFinanceiraListagemVO(CotaFinanceiraModel cota) {
        this.id = cota.getIdCotaFinanceira();
        if (cota.getProduto() != null) {
            this.codigo = cota.getProduto().getCodigo();
            this.nome = cota.getProduto().getNome();
        } else if (cota.getCentroCusto() != null) {
            this.codigo = cota.getCentroCusto().getCodigo();
            this.nome = cota.getCentroCusto().getNome();
        }
    }
}
