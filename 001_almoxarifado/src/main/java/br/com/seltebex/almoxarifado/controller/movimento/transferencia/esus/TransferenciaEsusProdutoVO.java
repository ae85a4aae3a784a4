/*
 * Converts one transferred item between a form-facing object and SaidaProdutoEntradaModel, which
 * links an exit line (saida) to the entry batch (entrada) it draws from. The method fills or
 * updates a model from the form fields, and the model constructor builds the form object,
 * including a display name, from a loaded model.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia.esus;

import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import lombok.Data;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
public class TransferenciaEsusProdutoVO {
    private UUID id;
    private Integer sequencia;
    private UUID idProduto;
    private String nomeProduto;
    private String descricaoProduto;
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    private BigDecimal valorTotal;
    private UUID idEntradaProduto;
    private UUID idSaidaProduto;

	/**
	 * Fills the passed model in place and returns that same instance. An entrada is created only
	 * when absent, so idEntradaProduto is applied only then and never replaces an existing entry's
	 * id. The one quantidade value is written to quantidade, quantidadeMultiplicador and
	 * quantidadeUtilizada.
	 */
	public SaidaProdutoEntradaModel montarListaSaidaProdutoModelAtravesDoFormulario(SaidaProdutoEntradaModel produto) {
        EntradaProdutoModel entrada = produto.getEntrada();

        if (entrada == null) {
            entrada = new EntradaProdutoModel();
            entrada.setIdEntradaProduto(idEntradaProduto);
            produto.setEntrada(entrada);
        }

        SaidaProdutoModel saida = produto.getSaida();
        if (saida == null) {
            saida = new SaidaProdutoModel();
        }

        saida.setSequencia(sequencia);

        if (idProduto != null) {
            ProdutoModel prod = new ProdutoModel();
            prod.setIdProduto(idProduto);
            saida.setProduto(prod);
        } else {
            saida.setProduto(null);

        }


        saida.setQuantidade(quantidade);
        saida.setQuantidadeMultiplicador(quantidade);

        saida.setValorUnitario(valorUnitario);
        saida.setValorTotal(valorTotal);

        // Needed because a freshly created saida is not yet attached to the model.
        produto.setSaida(saida);

        produto.setQuantidadeUtilizada(quantidade);

        return produto;
    }

    public TransferenciaEsusProdutoVO() {
    }

	/**
	 * Requires non-null getSaida() and getEntrada(), both read without checks. The product id
	 * comes from the saida's product, but the name and description come from the entrada's
	 * product.
	 */
	public TransferenciaEsusProdutoVO(SaidaProdutoEntradaModel produto) {

		this.id = produto.getIdSaidaProdutoEntrada();
		this.idSaidaProduto = produto.getSaida().getIdSaidaProduto();
		this.sequencia = produto.getSaida().getSequencia();
		if (produto.getSaida().getProduto() != null) {
			this.idProduto = produto.getSaida().getProduto().getIdProduto();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			// The label is code and name, then " Lote: " when a lot exists, then " Validade: "
			// with the expiry date, or " Entrada: " with the entry movement's date when there is
			// no expiry. Both dates use the dd/MM/yyyy pattern.
			this.nomeProduto = produto.getEntrada().getProduto().getCodigo() + " - "
					+ produto.getEntrada().getProduto().getNome();

			if (produto.getEntrada().getLoteProduto() != null) {
				this.nomeProduto = this.nomeProduto + " Lote: " + produto.getEntrada().getLoteProduto();
			}

			if (produto.getEntrada().getValidade() != null) {
				this.nomeProduto = this.nomeProduto + " Validade: " + sdf.format(produto.getEntrada().getValidade());
			} else {
				this.nomeProduto = this.nomeProduto + " Entrada: "
						+ sdf.format(produto.getEntrada().getMovimentoEntrada().getData());
			}

			if (produto.getEntrada().getProduto().getDescricao() != null) {
				this.descricaoProduto = produto.getEntrada().getProduto().getDescricao().getDescricao();
			}
		}

		this.quantidade = produto.getSaida().getQuantidade();
		this.valorUnitario = produto.getSaida().getValorUnitario();
		this.valorTotal = produto.getSaida().getValorTotal();

		this.idEntradaProduto = produto.getEntrada().getIdEntradaProduto();
	}


 
}
