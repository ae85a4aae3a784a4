/*
 * Flattens one Consumo into a listing row with the quantity and a product label joined as code, "
 * - ", name, so code 12 and name Luva give "12 - Luva".
 */
package br.com.seltebex.almoxarifado.controller.consulta.consumo;

import br.com.seltebex.almoxarifado.model.consulta.consumo.Consumo;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ConsultaConsumoVO {
    private String nomeProduto;
    private String descricaoProduto;
    private BigDecimal quantidade;

    public ConsultaConsumoVO(Consumo consumo) {
        this.nomeProduto = consumo.getProduto().getCodigo() + " - " + consumo.getProduto().getNome();
        this.quantidade = consumo.getQuantidade();

        // The description field stays null when the product has no description.
        if (consumo.getProduto().getDescricao() != null) {
            this.descricaoProduto = new String(consumo.getProduto().getDescricao().getDescricao());
        }
    }
}
