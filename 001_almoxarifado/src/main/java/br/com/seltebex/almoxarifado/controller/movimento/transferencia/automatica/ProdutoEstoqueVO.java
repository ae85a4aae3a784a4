/*
 * Carries a product's id and name along with a maximum stock quantity and a missing quantity, both
 * BigDecimal, filled by one of two constructors.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.automatica;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor(force = true)
public class ProdutoEstoqueVO {

    private UUID idProduto;

    private String nomeProduto;

    private BigDecimal quantidadeMaxima;

    private BigDecimal quantidadeFaltante;

    /**
     * Takes the id and name from the product and stores both amounts exactly as given, without any
     * checks.
     */
    public ProdutoEstoqueVO(ProdutoModel produto, BigDecimal estoqueMaximo, BigDecimal falta) {
        idProduto = produto.getIdProduto();
        nomeProduto = produto.getNome();
        quantidadeMaxima = estoqueMaximo;
        quantidadeFaltante = falta;
    }

    /**
     * Unlike the three-argument constructor, this one leaves quantidadeMaxima null, so callers
     * reading it must handle null.
     */
    public ProdutoEstoqueVO(ProdutoModel produto, BigDecimal falta) {
        idProduto = produto.getIdProduto();
        nomeProduto = produto.getNome();
        quantidadeFaltante = falta;
    }
}
