/*
 * Holds one product's stock figures for a period, from either entry and exit totals or a
 * ready-made database row. Movement is always final stock minus initial stock.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.util.UUID;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class EstoqueProdutoVO {

	private UUID idProduto;
	private Integer codigo;
	private String nome;
	private BigDecimal estoqueInicial;
	private BigDecimal movimentacao;
	private BigDecimal estoqueFinal;

	public EstoqueProdutoVO(ProdutoModel produto, BigDecimal entradaInicio, BigDecimal saidaInicio,
							BigDecimal entradaFim, BigDecimal saidaFim) {
		this.idProduto = produto.getIdProduto();
		this.codigo = produto.getCodigo();
		this.nome = produto.getNome();
		// Stock at a point is entries minus exits: entries 10 and exits 4 at the start give 6,
		// entries 15 and exits 5 at the end give 10, so movement is 4.
		this.estoqueInicial = entradaInicio.subtract(saidaInicio);
		this.estoqueFinal = entradaFim.subtract(saidaFim);
		this.movimentacao = estoqueFinal.subtract(estoqueInicial);
	}

	public String getNomeProduto() {
		// Code 12 and name "Bolt" give "12 - Bolt".
		return new StringBuilder().append(codigo).append(" - ").append(nome).toString();
	}

	/**
	 * Reads code, name, initial and final stock by column position; idProduto stays null, and a
	 * null stock column makes the subtraction throw.
	 */
	public EstoqueProdutoVO(Object[] retornoBanco) {
		this.codigo = (Integer) retornoBanco[0];
		this.nome = (String) retornoBanco[1];
		this.estoqueInicial = (BigDecimal) retornoBanco[2];
		this.estoqueFinal = (BigDecimal) retornoBanco[3];
		this.movimentacao = estoqueFinal.subtract(estoqueInicial);
	}
}
