/*
 * Reduces an entry product to its product code and quantity for totalling, either copied from an
 * EntradaProdutoModel or filled through the Lombok setters.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class TotalizadorProdutoVO {

    private Integer codigoProduto;
    private BigDecimal quantidade;

    /**
     * An entry whose getProduto() returns null throws NullPointerException here.
     */
    public TotalizadorProdutoVO(EntradaProdutoModel entradaProduto) {
        this.codigoProduto = entradaProduto.getProduto().getCodigo();
        this.quantidade = entradaProduto.getQuantidade();
    }

    public TotalizadorProdutoVO() {}
}
