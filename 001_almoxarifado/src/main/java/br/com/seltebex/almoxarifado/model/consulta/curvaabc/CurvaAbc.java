/*
 * One row of the ABC curve query: a product with the quantity and total value of its outputs in
 * the period, and the average cost (total value over quantity).
 */
package br.com.seltebex.almoxarifado.model.consulta.curvaabc;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CurvaAbc {
	private ProdutoModel produto;
	private BigDecimal quantidade;
	private BigDecimal valorTotal;
	private BigDecimal custoMedio;
}
