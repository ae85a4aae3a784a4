/*
 * Result row pairing a product with its summed consumed quantity. Lombok generates accessors,
 * equals/hashCode and an empty constructor.
 */
package br.com.seltebex.almoxarifado.model.consulta.consumo;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import java.math.BigDecimal;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Consumo {
	private ProdutoModel produto;
	private BigDecimal quantidade;
	
	public Consumo(ProdutoModel produto, BigDecimal quantidade) {
		this.produto = produto;
		this.quantidade = quantidade;
	}
}
