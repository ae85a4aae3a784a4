/*
 * Groups balance-sheet rows under one cost center. The Balancete constructor seeds it from the
 * first row. Each later row passed to adicionarProduto adds its entry and exit values to the
 * center totals, then merges into a matching product entry or is appended as a new one.
 */
package br.com.seltebex.almoxarifado.controller.consulta.balancete;

import br.com.seltebex.almoxarifado.model.consulta.balancete.Balancete;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;

@Data
public class ConsultaBalanceteCentroCustoVO {

	private UUID id;
	private String nome;
	private List<ConsultaBalanceteProdutoVO> produtos = new ArrayList<>();
	private BigDecimal valorEntrada;
	private BigDecimal valorSaida;

	/**
	 * Leaves valorEntrada and valorSaida null, so adicionarProduto would throw on this instance.
	 */
	public ConsultaBalanceteCentroCustoVO() {

	}

	/**
	 * The first row sets the totals, giving adicionarProduto non-null values to add to.
	 */
	public ConsultaBalanceteCentroCustoVO(Balancete balancete) {
		this.id = balancete.getCentroCusto().getIdCentroCusto();
		this.nome = balancete.getCentroCusto().getNome();
		this.produtos.add(new ConsultaBalanceteProdutoVO(balancete));
		this.valorEntrada = balancete.getValorEntrada();
		this.valorSaida = balancete.getValorSaida();
	}

	public void adicionarProduto(Balancete balancete) {
		valorEntrada = valorEntrada.add(balancete.getValorEntrada());
		valorSaida = valorSaida.add(balancete.getValorSaida());
		// Only merges into an existing product when there is no linked cost center
		var achou = false;
		// The loop stops at the first match, so a row merges into at most one product entry.
		for (var index = 0; index < produtos.size() && !achou; index++) {
			if (produtos.get(index).getId().equals(balancete.getProduto().getIdProduto()) && balancete.getNomeCentroCustoVinculado() == null) {
				achou = true;
				produtos.get(index).adicionarProduto(balancete);
			}
		}
		// For example, two rows for product P with no linked cost center give one entry for P,
		// while a third row for P that has one is added as a separate entry.
		if (!achou) {
			produtos.add(new ConsultaBalanceteProdutoVO(balancete));
		}
	}

}
