/*
 * Holds one chart point: a month name and the average cost for that month.
 */
package br.com.seltebex.almoxarifado.controller.grafico.customedio;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class CustoMedioVO {

    private String mes;

    private BigDecimal valorMedio;

    public CustoMedioVO(String mes,BigDecimal valorMedio){
        this.mes = mes;
        this.valorMedio= valorMedio;

    }
}
