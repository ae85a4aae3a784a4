/*
 * Turns one link between an outgoing item and the stock entry it draws from into a flat row for a
 * supplier return, and copies an edited row back onto such a link. The constructor reads ids,
 * sequence, quantity and values from the outgoing item, and builds the display name from the
 * entry's product, batch and dates. montarListaSaidaProdutoModelAtravesDoFormulario goes the other
 * way, writing the row's fields into a given model.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor;

import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import lombok.Data;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
public class DevolucaoProdutoFornecedorVO {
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
     * Needs both produto.getSaida() and produto.getEntrada() to be non-null, since both are
     * dereferenced outside any null check.
     */
    public DevolucaoProdutoFornecedorVO(SaidaProdutoEntradaModel produto) {
        this.id = produto.getIdSaidaProdutoEntrada();
        this.idSaidaProduto = produto.getSaida().getIdSaidaProduto();
        this.sequencia = produto.getSaida().getSequencia();

        //Produto
        if (produto.getSaida().getProduto() != null) {
            this.idProduto = produto.getSaida().getProduto().getIdProduto();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            // The label grows in steps, for example "10 - Luva", then " Lote: A1", then "
            // Validade: dd/MM/yyyy", giving "10 - Luva Lote: A1 Validade: dd/MM/yyyy".
            this.nomeProduto = produto.getEntrada().getProduto().getCodigo()
                    + " - " + produto.getEntrada().getProduto().getNome();

            if (produto.getEntrada().getLoteProduto() != null){
                this.nomeProduto += " Lote: " + produto.getEntrada().getLoteProduto();
            }

            if(produto.getEntrada().getValidade() != null) {
                this.nomeProduto += " Validade: " + sdf.format(produto.getEntrada().getValidade());
            }
            else {
                // With no expiry date, the entry movement's date is shown instead, so that
                // movement and its date must be non-null here.
                this.nomeProduto += " Entrada: " + sdf.format(produto.getEntrada().getMovimentoEntrada().getData());
            }

            // descricaoProduto stays null when the product has no description.
            if (produto.getEntrada().getProduto().getDescricao() != null){
                this.descricaoProduto = produto.getEntrada().getProduto().getDescricao().getDescricao();
            }

        }
        this.quantidade = produto.getSaida().getQuantidade();
        this.valorUnitario = produto.getSaida().getValorUnitario();
        this.valorTotal = produto.getSaida().getValorTotal();

        // Set even when the outgoing item has no product, so the row still points at its entry.
        this.idEntradaProduto = produto.getEntrada().getIdEntradaProduto();
    }

    /**
     * Leaves every field null; values arrive later through the Lombok setters.
     */
    public DevolucaoProdutoFornecedorVO() {

    }

    /**
     * Updates and returns the same instance passed in; no copy is made.
     */
    public SaidaProdutoEntradaModel montarListaSaidaProdutoModelAtravesDoFormulario(SaidaProdutoEntradaModel produto) {
        EntradaProdutoModel entrada = produto.getEntrada();
        if (entrada == null) {
            // A missing entry is replaced by one holding only the id; an existing entry is kept as
            // is and idEntradaProduto is ignored.
            entrada = new EntradaProdutoModel();
            entrada.setIdEntradaProduto(this.idEntradaProduto);
            produto.setEntrada(entrada);
        }

        SaidaProdutoModel saida = produto.getSaida();
        if (saida == null) {
            saida = new SaidaProdutoModel();
        }

        saida.setSequencia(this.sequencia);

        if (this.idProduto != null) {
            ProdutoModel prod = new ProdutoModel();
            prod.setIdProduto(this.idProduto);
            saida.setProduto(prod);
        } else {
            saida.setProduto(null);
        }

        saida.setQuantidade(this.quantidade);
        // The multiplier is always set to the same value as the quantity.
        saida.setQuantidadeMultiplicador(this.quantidade);
        saida.setValorUnitario(this.valorUnitario);
        saida.setValorTotal(this.valorTotal);

        produto.setSaida(saida);

        // The quantity used from the entry is also the row's quantity, so the three quantity
        // fields always match.
        produto.setQuantidadeUtilizada(this.quantidade);

        return produto;
    }
}
