/*
 * Flattens one Consolidado result into a listing row by copying its movement, with-or-without-note
 * flag, movement count, product quantity and total value.
 */
package br.com.seltebex.almoxarifado.controller.consulta.consolidado;

import br.com.seltebex.almoxarifado.model.consulta.consolidado.Consolidado;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

@Data
@NoArgsConstructor
public class ConsultaConsolidadoVO {

	private String movimento;
	private String comSemNota;
	private Integer quantidadeMovimento;
	private BigDecimal quantidadeProduto;
	private BigDecimal valorTotalProduto;

	/**
	 * Copies each value as its getter returns it, and a null argument throws NullPointerException
	 * at the first getter.
	 */
	public ConsultaConsolidadoVO(Consolidado consolidado) {		
		this.movimento = consolidado.getMovimento();
		this.comSemNota = consolidado.getComSemNota();
		this.quantidadeMovimento = consolidado.getQuantidadeMovimento();
		this.quantidadeProduto = consolidado.getQuantidadeProduto();
		this.valorTotalProduto = consolidado.getValorTotalProduto();
	}
}
