/*
 * Flattens a monthly cota and its computed month total into the name and values that the screen
 * and the reports display.
 */
package br.com.seltebex.almoxarifado.controller.consulta.cotafinanceira;

import br.com.seltebex.almoxarifado.model.cotafinanceira.CotaFinanceiraMensalModel;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ConsultaCotaFinanceiraVO {

    private String nome;
    private String descricao;
    private BigDecimal valorCota;
    private BigDecimal valorTotal;

    /**
     * Labels the row "Produto: codigo - nome" when the cota has a product, and otherwise "Centro
     * de Custo: codigo - nome", assuming the cost center is then present. descricao is set only
     * for products that have a description, so cost-center rows keep it null.
     */
    public ConsultaCotaFinanceiraVO(final CotaFinanceiraMensalModel mensal, final BigDecimal valorTotal) {
        if (mensal.getCotaFinanceira().getProduto() != null) {
            nome = "Produto: " + mensal.getCotaFinanceira().getProduto().getCodigo()
                    + " - "
                    + mensal.getCotaFinanceira().getProduto().getNome();
            if(mensal.getCotaFinanceira().getProduto().getDescricao() != null) {
            	descricao = new String(mensal.getCotaFinanceira().getProduto().getDescricao().getDescricao());
            }
        } else {
            nome = "Centro de Custo: " + mensal.getCotaFinanceira().getCentroCusto().getCodigo()
                    + " - "
                    + mensal.getCotaFinanceira().getCentroCusto().getNome();
        }
        // valorCota is the cota's own monthly value, and valorTotal is the entry total that the
        // controller computed.
        this.valorCota = mensal.getValor();
        this.valorTotal = valorTotal;
    }

}
