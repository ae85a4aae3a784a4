/*
 * Carries one product's average consumption. The product and its average quantity go to the
 * Consumo parent, and this class adds the average total value and the average unit cost.
 */
package br.com.seltebex.almoxarifado.model.consulta.consumo.medio;

import br.com.seltebex.almoxarifado.model.consulta.consumo.Consumo;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import java.math.BigDecimal;

public class ConsumoMedio extends Consumo {
	
	private BigDecimal mediaValorTotal;
	private BigDecimal custoMedio;
	
	public ConsumoMedio(ProdutoModel produto, BigDecimal quantidadeMedio, BigDecimal mediaValorTotal, BigDecimal custoMedio) {
		super(produto, quantidadeMedio);
		this.mediaValorTotal = mediaValorTotal;
		this.custoMedio = custoMedio;
	}
	
	/**
	 * The no-argument constructor leaves both added fields null until the setters are called.
	 */
	public ConsumoMedio() {}

	
	public BigDecimal getMediaValorTotal() {
		return mediaValorTotal;
	}

	public void setMediaValorTotal(BigDecimal mediaValorTotal) {
		this.mediaValorTotal = mediaValorTotal;
	}

	public BigDecimal getCustoMedio() {
		return custoMedio;
	}

	public void setCustoMedio(BigDecimal custoMedio) {
		this.custoMedio = custoMedio;
	}

}
