/*
 * Converts one line of a stock transfer between the persisted SaidaProdutoModel and a flat form
 * object. The constructor flattens the model into ids and display text.
 * montarSaidaProdutoModelAtravesDoFormulario rebuilds a model from those fields, with product and
 * multiplier given only their ids. Lombok @Data generates the accessors, so the form layer can use
 * the empty constructor, fill the fields and then call the rebuild method.
 */
package br.com.seltebex.almoxarifado.controller.movimento.transferencia;

import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.tratamento.TrataData;
import lombok.Data;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

@Data
public class TransferenciaProdutoVO {

    private UUID id;
    private Integer sequencia;
    private UUID idProduto;
    private String nomeProduto;
    private String descricaoProduto;
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    private BigDecimal valorTotal;
    private BigDecimal quantidadeMultiplicador;
    private UUID idMultiplicador;
    private BigDecimal quantidadeDisponivel;
    private Timestamp validade;

    public TransferenciaProdutoVO(final SaidaProdutoModel produto) {
        this.id = produto.getIdSaidaProduto();
        this.sequencia = produto.getSequencia();
        if (produto.getProduto() != null) {
            this.idProduto = produto.getProduto().getIdProduto();
            // Display text is "codigo - nome", e.g. code 12 and name Luva become "12 - Luva"; it
            // is never read back into a model.
            this.nomeProduto = produto.getProduto().getCodigo() + " - "
                    + produto.getProduto().getNome();
            // Description is optional, so a product without one leaves descricaoProduto null.
            if (produto.getProduto().getDescricao() != null) {
                this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
            }
        }
        this.quantidade = produto.getQuantidade();
        this.quantidadeMultiplicador = produto.getQuantidadeMultiplicador();
        this.valorUnitario = produto.getValorUnitario();
        this.valorTotal = produto.getValorTotal();
        if (produto.getMultiplicador() != null) {
            this.idMultiplicador = produto.getMultiplicador().getIdMultiplicadorProduto();
        }
        this.validade = produto.getValidade();
    }

    public TransferenciaProdutoVO() {}

    /**
     * Only ids, quantities, values and validade go back into the model; nomeProduto,
     * descricaoProduto and quantidadeDisponivel are ignored.
     */
    public SaidaProdutoModel montarSaidaProdutoModelAtravesDoFormulario() {
        final SaidaProdutoModel saidaProduto = new SaidaProdutoModel();
        saidaProduto.setIdSaidaProduto(this.id);
        saidaProduto.setSequencia(this.sequencia);
        // With no idProduto, the product is set to null explicitly, so the built model never
        // carries a half-filled ProdutoModel.
        if (this.idProduto != null) {
            final ProdutoModel prod = new ProdutoModel();
            prod.setIdProduto(this.idProduto);
            saidaProduto.setProduto(prod);
        } else {
            saidaProduto.setProduto(null);
        }
        saidaProduto.setQuantidade(this.quantidade);
        saidaProduto.setQuantidadeMultiplicador(this.quantidadeMultiplicador);
        saidaProduto.setValorUnitario(this.valorUnitario);
        saidaProduto.setValorTotal(this.valorTotal);
        if (this.idMultiplicador != null) {
            final MultiplicadorProdutoModel multiplicador = new MultiplicadorProdutoModel();
            multiplicador.setIdMultiplicadorProduto(this.idMultiplicador);
            saidaProduto.setMultiplicador(multiplicador);
        } else {
            saidaProduto.setMultiplicador(null);
        }
        // The expiry date is passed through TrataData.ajustaHoraParaZeroHoras and, since that
        // returns a Date, is wrapped again as a Timestamp.
        if (this.validade != null) {
            final Date dt = TrataData.ajustaHoraParaZeroHoras(this.validade);
            saidaProduto.setValidade(new Timestamp(dt.getTime()));
        } else {
            saidaProduto.setValidade(null);
        }
        return saidaProduto;

    }
}
