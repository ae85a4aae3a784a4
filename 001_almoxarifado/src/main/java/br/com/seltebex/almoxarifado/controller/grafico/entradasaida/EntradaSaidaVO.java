/*
 * Holds one month of an entry-versus-exit chart: a month label and the entry and exit quantities,
 * with Lombok @Data generating the accessors, equals and hashCode.
 */
package br.com.seltebex.almoxarifado.controller.grafico.entradasaida;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class EntradaSaidaVO {

	private String mes;
	private BigDecimal quantidadeEntrada;
	private BigDecimal quantidadeSaida;

	public EntradaSaidaVO(final String mes, final BigDecimal quantidadeEntrada, final BigDecimal quantidadeSaida) {
		this.mes = mes;
		this.quantidadeEntrada = quantidadeEntrada;
		this.quantidadeSaida = quantidadeSaida;
	}

}
