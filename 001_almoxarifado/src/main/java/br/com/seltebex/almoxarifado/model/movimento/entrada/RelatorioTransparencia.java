/*
 * Plain data holder, with Lombok-generated accessors, for one line of a stock report: product,
 * deposit, cost centre, lot, expiry, quantity and values.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import java.math.BigDecimal;
import java.sql.Timestamp;

import lombok.Data;

@Data
public class RelatorioTransparencia {
    private ProdutoModel produto;
    private DepositoModel deposito;
    private CentroCustoModel centroCusto;
    private String loteProduto;
    private Timestamp validade;
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    /**
     * Kept as its own field; nothing in this class computes it from quantidade and valorUnitario.
     */
    private BigDecimal valorTotal;
}
