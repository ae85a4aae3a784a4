/*
 * One product's row in the balance sheet, under a deposit or a cost centre: the product id, code
 * and name, the linked cost centre's name when the row has one, and the entry and exit totals.
 * adicionarProduto adds a further row of the same product to the totals.
 */
package br.com.seltebex.almoxarifado.controller.consulta.balancete;

import br.com.seltebex.almoxarifado.model.consulta.balancete.Balancete;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Data;

@Data
public class ConsultaBalanceteProdutoVO {

	private UUID id;
	private Integer codigo;
	private String nome;
	private String nomeCentroCustoVinculado;
	private BigDecimal valorEntrada;
	private BigDecimal valorSaida;

	public ConsultaBalanceteProdutoVO(Balancete balancete) {
		this.id = balancete.getProduto().getIdProduto();
		this.codigo = balancete.getProduto().getCodigo();
		this.nome = balancete.getProduto().getNome();
		this.nomeCentroCustoVinculado = balancete.getNomeCentroCustoVinculado();
		this.valorEntrada = balancete.getValorEntrada();
		this.valorSaida = balancete.getValorSaida();
	}

	public void adicionarProduto(Balancete balancete) {
		this.valorEntrada = this.valorEntrada.add(balancete.getValorEntrada());
		this.valorSaida = this.valorSaida.add(balancete.getValorSaida());
	}

}
