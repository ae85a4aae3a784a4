/*
 * Turns one ABC curve entry into a listing row, labelling the product as code and name and keeping
 * its figures and the given group.
 */
package br.com.seltebex.almoxarifado.controller.consulta.curvaabc;

import br.com.seltebex.almoxarifado.model.consulta.curvaabc.CurvaAbc;
import lombok.Data;

import java.math.BigDecimal;

@Data
public class ConsultaCurvaAbcVO {
	private String nomeProduto;
	private String descricaoProduto;
	private BigDecimal quantidade;
	private BigDecimal valorTotal;
	private BigDecimal custoMedio;
	private String grupo;
	
	public ConsultaCurvaAbcVO(CurvaAbc curva, String grupo) {
		this.nomeProduto = curva.getProduto().getCodigo() + " - " + curva.getProduto().getNome();
		this.quantidade = curva.getQuantidade();
		// The description stays null for a product without one.
		if(curva.getProduto().getDescricao() != null)
			this.descricaoProduto = new String(
				curva.getProduto().getDescricao().getDescricao()
			);
		this.valorTotal = curva.getValorTotal();
		this.custoMedio = curva.getCustoMedio();
		this.grupo = grupo;
	}
}
