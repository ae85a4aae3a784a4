/*
 * Turns one link between an outgoing item and the stock entry it drew from into an esus product
 * line. The product code comes from the outgoing item, the lot and expiry from the entry, and the
 * value is pro-rated by the quantity used.
 */
package br.com.seltebex.almoxarifado.controller.integracao.sistema.esus;

import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Objeto responsável por receber os produtos a serem integrados do esus entrada.
 */
@Data
public class EntradaProdutoEsusVO {

	private Integer idProduto;
	private String lote;
	private String validade;
	private Integer quantidade;
	private BigDecimal valorTotal;

	/**
	 * Construtor que recebe o produto de entrada para obter os produtos.
	 * @param produto A entrada a ser passada para o esus.
	 */
	public EntradaProdutoEsusVO(final SaidaProdutoEntradaModel produto) {
		this.idProduto = produto.getSaida().getProduto().getCodigo();
		this.lote = produto.getEntrada().getLoteProduto();

		// Validade stays null when the entry has no expiry date.
		if (produto.getEntrada().getValidade() != null) {
			final String data = TrataData.getDate(produto.getEntrada().getValidade(), "dd/MM/yyyy");
			this.validade = data;
		}

		// intValue drops any fraction, so 2.75 used becomes 2, while valorTotal below still uses
		// 2.75.
		this.quantidade = produto.getQuantidadeUtilizada().intValue();
		// Unit value is the item total divided by its quantity, rounded half-up to 4 decimals; for
		// example, 100.00 / 3 gives 33.3333. A zero quantity throws ArithmeticException.
		final BigDecimal valorUnitario = produto.getSaida().getValorTotal().divide(
				produto.getSaida().getQuantidade(), 4, RoundingMode.HALF_UP);
		// For example, 2 used × 33.3333 gives 66.6666, which is not rounded to cents.
		this.valorTotal = produto.getQuantidadeUtilizada().multiply(valorUnitario);
	}
}
