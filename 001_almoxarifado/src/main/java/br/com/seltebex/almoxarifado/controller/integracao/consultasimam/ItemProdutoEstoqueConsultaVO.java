/*
 * Holds one fuel-stock row for the SimAM query: the objeto de despesa's type and category ids plus
 * opening and closing balances. Lombok generates the accessors and a no-arg constructor.
 */
package br.com.seltebex.almoxarifado.controller.integracao.consultasimam;

import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;

import java.math.BigDecimal;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ItemProdutoEstoqueConsultaVO {
	private Integer idTipoObjetoDespesa;
	private Integer idCategoriaObjetoDespesa;
	private BigDecimal saldoMesAnterior;
	private BigDecimal saldoMesAtual;

	public ItemProdutoEstoqueConsultaVO(ObjetoDespesaModel objetoDespesa, BigDecimal saldoMesAnterior, BigDecimal saldoMesAtual) {
		super();
		// objetoDespesa, its tipo and its categoria must be non-null, or a NullPointerException is
		// thrown. Balances are stored as given, without rounding.
		this.idTipoObjetoDespesa = objetoDespesa.getTipo().getIdTipoObjetoDespesa();
		this.idCategoriaObjetoDespesa = objetoDespesa.getCategoria().getIdCategoriaObjetoDespesa();
		this.saldoMesAnterior = saldoMesAnterior;
		this.saldoMesAtual = saldoMesAtual;
	}

}
