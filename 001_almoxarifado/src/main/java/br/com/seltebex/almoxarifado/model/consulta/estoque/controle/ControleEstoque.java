/*
 * Carries one product's stock figures in one deposit: the current quantity beside its minimum,
 * medium and maximum levels and a safety percentage, all as BigDecimal; Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque.controle;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ControleEstoque {
    private ProdutoModel produto;
    private DepositoModel deposito;
    private BigDecimal quantidade;
    private BigDecimal estoqueMinimo;
    private BigDecimal estoqueMedio;
    private BigDecimal estoqueMaximo;
    private BigDecimal percentualSeguranca;

    /**
     * Argument order differs from field order: the safety percentage comes fifth, before the
     * medium and maximum levels.
     */
    public ControleEstoque(final ProdutoModel produto,
        final DepositoModel deposito,
        final BigDecimal quantidade,
        final BigDecimal estoqueMinimo,
        final BigDecimal percentualSeguranca,
        final BigDecimal estoqueMedio,
        final BigDecimal estoqueMaximo) {

        this.produto = produto;
        this.deposito = deposito;
        this.quantidade = quantidade;
        this.estoqueMinimo = estoqueMinimo;
        this.estoqueMedio = estoqueMedio;
        this.estoqueMaximo = estoqueMaximo;
        this.percentualSeguranca = percentualSeguranca;
    }
}
