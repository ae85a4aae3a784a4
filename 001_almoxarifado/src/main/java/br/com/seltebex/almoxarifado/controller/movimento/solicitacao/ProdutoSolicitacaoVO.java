/*
 * Flattens a ProdutoSolicitacaoModel and two separately computed quantities into one row for the
 * detail screen and the reports. Missing quantities are replaced with zero, so formatting and the
 * remaining-amount subtraction never see null in those two fields.
 */
package br.com.seltebex.almoxarifado.controller.movimento.solicitacao;

import br.com.seltebex.almoxarifado.model.movimento.solicitacao.ProdutoSolicitacaoModel;

import lombok.Data;

import java.math.BigDecimal;
import java.util.UUID;

@Data
public class ProdutoSolicitacaoVO {

    private UUID id;
    private String nomeProduto;
    private String descricaoProduto;
    private Integer lote;
    private String descricaoLote;
    private Integer item;
    private BigDecimal quantidade;
    private String unidadeMedida;
    private BigDecimal valorMinimo;
    private BigDecimal valorMaximo;
    /**
     * Filled from the entered quantity the DAO reports for this product. It appears as the
     * "Efetivado" column in tabular reports.
     */
    private BigDecimal quantidadeEntrada;
    private BigDecimal disponivel;

    /**
     * nomeProduto joins code and name, e.g. code 12 and name Papel give "12 - Papel". It stays
     * null when the model has no product, and descricaoProduto stays null when the product has no
     * description.
     */
    public ProdutoSolicitacaoVO(ProdutoSolicitacaoModel produto, BigDecimal quantidadeEntrada, BigDecimal disponivel) {
        this.id = produto.getIdProdutoSolicitacao();
        if (produto.getProduto() != null) {
            this.nomeProduto = produto.getProduto().getCodigo() + " - " + produto.getProduto().getNome();
            if (produto.getProduto().getDescricao() != null) {
                this.descricaoProduto = produto.getProduto().getDescricao().getDescricao();
            }
        }

        this.lote = produto.getLote();
        this.descricaoLote = produto.getDescricaoLote();
        this.item = produto.getItem();
        this.quantidade = produto.getQuantidade();
        this.unidadeMedida = produto.getUnidadeMedida();
        this.valorMinimo = produto.getValorMinimo();
        this.valorMaximo = produto.getValorMaximo();
        // A product with no entries yet gets 0 here, so its remaining amount equals the requested
        // quantity.
        if (quantidadeEntrada != null) {
            this.quantidadeEntrada = quantidadeEntrada;
        } else {
            this.quantidadeEntrada = new BigDecimal(0);
        }
        if (disponivel != null) {
            this.disponivel = disponivel;
        } else {
            this.disponivel = new BigDecimal(0);
        }
    }

    public ProdutoSolicitacaoVO() {
    }
}
