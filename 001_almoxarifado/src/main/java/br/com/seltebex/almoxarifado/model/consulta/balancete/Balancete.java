/*
 * Carries one trial-balance row for a product, deposit and cost centre. Both constructors fill the
 * same five fields, and the longer one also sets the linked cost-centre name, which otherwise
 * stays null. Lombok adds accessors, all-field equality and a no-argument constructor.
 */
package br.com.seltebex.almoxarifado.model.consulta.balancete;

import br.com.seltebex.almoxarifado.model.centrocusto.CentroCustoModel;
import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * ESTA CLASSE NÃO É UMA ENTIDADE PERSISTIDA, ELA REÚNE INFORMAÇÕES DE VÁRIAS TABELAS
 * (PRODUTO, DEPÓSITO E CENTRO DE CUSTO) COM OS VALORES DE ENTRADA E SAÍDA PARA O BALANCETE
 */
@Data
@ToString
@EqualsAndHashCode
@NoArgsConstructor
public class Balancete {
    private ProdutoModel produto;
    private DepositoModel deposito;
    private CentroCustoModel centroCusto;
    /**
     * Both amounts are kept as given, with no defaulting of null to zero, so code that sums them
     * must handle null.
     */
    private BigDecimal valorEntrada;
    private BigDecimal valorSaida;

    /**
     * Set only by the six-argument constructor or its setter.
     */
    private String nomeCentroCustoVinculado;

    /**
     * The depositoEntrada and centroCustoEntrada arguments fill the general deposito and
     * centroCusto fields.
     */
    public Balancete(final ProdutoModel produto, final DepositoModel depositoEntrada, final CentroCustoModel centroCustoEntrada, final BigDecimal valorEntrada, final BigDecimal valorSaida) {
        this.produto = produto;
        this.deposito = depositoEntrada;
        this.centroCusto = centroCustoEntrada;
        this.valorEntrada = valorEntrada;
        this.valorSaida = valorSaida;
    }

    public Balancete(final ProdutoModel produto, final DepositoModel depositoEntrada, final CentroCustoModel centroCustoEntrada, final BigDecimal valorEntrada, final BigDecimal valorSaida, final String nomeCentroCustoVinculado) {
        this.produto = produto;
        this.deposito = depositoEntrada;
        this.centroCusto = centroCustoEntrada;
        this.valorEntrada = valorEntrada;
        this.valorSaida = valorSaida;
        this.nomeCentroCustoVinculado = nomeCentroCustoVinculado;

    }
}
