/*
 * Flattens a ConsumoMedio into the display fields of one listing row: a "codigo - nome" label, the
 * quantity, the average total value, the average cost and, if present, the product description.
 */
package br.com.seltebex.almoxarifado.controller.consulta.consumo.medio;

import br.com.seltebex.almoxarifado.model.consulta.consumo.medio.ConsumoMedio;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ConsultaConsumoMedioVO {

    private String  nomeProduto;
    private String descricaoProduto;
    private BigDecimal quantidade;
    private BigDecimal valorTotalMedio;
    private        BigDecimal custoMedio;

    public ConsultaConsumoMedioVO(ConsumoMedio consumo) {


        nomeProduto = consumo.getProduto().getCodigo() + " - " + consumo.getProduto().getNome();
        quantidade = consumo.getQuantidade();
        // If the product has no description object, descricaoProduto stays null.
        if(consumo.getProduto().getDescricao() != null) {
            descricaoProduto = new String(consumo.getProduto().getDescricao().getDescricao());
        }


        valorTotalMedio = consumo.getMediaValorTotal();
        custoMedio = consumo.getCustoMedio();




    }
}
