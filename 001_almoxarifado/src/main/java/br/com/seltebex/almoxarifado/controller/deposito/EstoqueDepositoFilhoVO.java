/*
 * Carries one product's stock limits in a shape that does not depend on a deposit. The constructor
 * copies the record id, product id and name, and the minimum, average, maximum and safety
 * percentage from an EstoqueDepositoModel, and the caller fills the list of child deposits.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.model.deposito.EstoqueDepositoModel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

@Data
public class EstoqueDepositoFilhoVO {
    private UUID    id;
    private UUID    idProduto;
    private String  nomeProduto;
    private BigDecimal estoqueMinimo;
    private BigDecimal estoqueMedio;
    private BigDecimal estoqueMaximo;
    private BigDecimal percentualSeguranca;
    /**
     * Stays null after either constructor, and only the setter fills it.
     */
    private List<DepositoFilhoVO> depositos;


    public EstoqueDepositoFilhoVO(EstoqueDepositoModel estoque) {
        this.id = estoque.getIdEstoqueDeposito();
        this.idProduto = estoque.getProduto().getIdProduto();
        this.nomeProduto = estoque.getProduto().getNome();
        this.estoqueMinimo = estoque.getEstoqueMinimo();
        this.estoqueMedio = estoque.getEstoqueMedio();
        this.estoqueMaximo = estoque.getEstoqueMaximo();
        this.percentualSeguranca = estoque.getPercentualSeguranca();
    }

    public EstoqueDepositoFilhoVO() {

    }
}
