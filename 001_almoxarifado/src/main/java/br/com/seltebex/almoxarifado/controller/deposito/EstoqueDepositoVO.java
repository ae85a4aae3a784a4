/*
 * Flattens an EstoqueDepositoModel into plain ids, names and stock limits for display and form
 * binding. The no-argument constructor gives the empty instance that EstoqueDepositoFormulario
 * starts from.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.model.deposito.EstoqueDepositoModel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.UUID;

@Data
public class EstoqueDepositoVO {

    private UUID    id;
    private UUID    idDeposito;
    private String  nomeDeposito;
    private UUID    idProduto;
    private String  nomeProduto;
    private BigDecimal estoqueMinimo;
    private BigDecimal estoqueMedio;
    private BigDecimal estoqueMaximo;
    private BigDecimal percentualSeguranca;


    /**
     * Reads through getDeposito() and getProduto() without null checks, so the model must have
     * both set or this throws NullPointerException.
     */
    public EstoqueDepositoVO(EstoqueDepositoModel estoque) {
        this.id = estoque.getIdEstoqueDeposito();
        this.idDeposito = estoque.getDeposito().getIdDeposito();
        this.nomeDeposito = estoque.getDeposito().getNome();
        this.idProduto = estoque.getProduto().getIdProduto();
        this.nomeProduto = estoque.getProduto().getNome();
        this.estoqueMinimo = estoque.getEstoqueMinimo();
        this.estoqueMedio = estoque.getEstoqueMedio();
        this.estoqueMaximo = estoque.getEstoqueMaximo();
        this.percentualSeguranca = estoque.getPercentualSeguranca();
    }

    /**
     * Leaves every field null.
     */
    public EstoqueDepositoVO() {

    }
}
