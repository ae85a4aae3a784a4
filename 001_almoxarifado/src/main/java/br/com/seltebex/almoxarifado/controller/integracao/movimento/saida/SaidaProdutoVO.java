/*
 * Gson-mapped item line of a stock exit that converts in both directions with SaidaProdutoModel.
 * The model constructor copies stored values into the VO.
 * popularSaidaProdutoModelAtravesDoFormulario builds a model from the form, starting either from a
 * fresh model or from a clone of an existing one. Every field except produto is copied only when
 * non-null, so absent JSON keys keep the earlier values.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.saida;

import br.com.seltebex.almoxarifado.model.movimento.saida.MovimentoSaidaModel;
import br.com.seltebex.almoxarifado.model.movimento.saida.SaidaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;

@Data
public class SaidaProdutoVO {

    /**
     * Gson accepts the camelCase key or any listed alternate, so all-caps and all-lowercase
     * payload keys map too.
     */
    @SerializedName(value = "sequencia", alternate = "SEQUENCIA")
    private Integer sequencia;

    @SerializedName(value = "codigoProduto", alternate = {"CODIGOPRODUTO", "codigoproduto"})
    private Integer codigoProduto;
    /**
     * The model constructor never fills this field, only codigoProduto.
     */
    private ProdutoModel produto;

    @SerializedName(value = "quantidade", alternate = "QUANTIDADE")
    private BigDecimal quantidade;

    @SerializedName(value = "valorUnitario", alternate = {"VALORUNITARIO", "valorunitario"})
    private BigDecimal valorUnitario;

    @SerializedName(value = "valorTotal", alternate = {"VALORTOTAL", "valortotal"})
    private BigDecimal valorTotal;

    @SerializedName(value = "marca", alternate = "MARCA")
    private String marca;

    @SerializedName(value = "modelo", alternate = "MODELO")
    private String modelo;

    @SerializedName(value = "idSolicitacao", alternate = {"IDSOLICITACAO", "idsolicitacao"})
    private Integer idSolicitacao;

    @SerializedName(value = "codLote", alternate = {"CODLOTE", "codlote"})
    private Integer codLote;

    @SerializedName(value = "item", alternate = "ITEM")
    private Integer item;

    @SerializedName(value = "lote", alternate = "LOTE")
    private String lote;

    @SerializedName(value = "validade", alternate = "VALIDADE")
    private Timestamp validade;

    /**
     * Example: an original with quantity 5 and a form without quantidade gives a clone that still
     * has 5.
     */
    public SaidaProdutoModel popularSaidaProdutoModelAtravesDoFormulario(final SaidaProdutoModel produtoOriginal, final UUID idMovimentoSaida) {
        SaidaProdutoModel produtoNova = new SaidaProdutoModel();

        // Only a new line takes its sequence from the form and gets a parent exit that carries
        // just idMovimentoSaida; a clone keeps its own sequence and parent.
        if (produtoOriginal == null) {
            produtoNova.setSequencia(this.sequencia);
            MovimentoSaidaModel saida = new MovimentoSaidaModel();
            saida.setIdMovimentoSaida(idMovimentoSaida);
            produtoNova.setMovimentoSaida(saida);
        } else {
            produtoNova = produtoOriginal.clonar();
        }

        // A new quantity sets quantidadeMultiplicador to the same value and clears multiplicador,
        // e.g. 3 gives 3, 3 and null.
        if (this.quantidade != null) {

            produtoNova.setQuantidade(this.quantidade);
            produtoNova.setQuantidadeMultiplicador(this.quantidade);

            produtoNova.setMultiplicador(null);
        }

        if (this.valorUnitario != null) {
            produtoNova.setValorUnitario(this.valorUnitario);
        }

        if (this.valorTotal != null) {
            produtoNova.setValorTotal(this.valorTotal);
        }

        // Input that is only blanks trims to "" and still replaces the stored brand.
        if (this.marca != null) {
            produtoNova.setMarca(marca.trim());
        }

        if (this.modelo != null) {
            produtoNova.setModelo(modelo.trim());
        }

        if (this.idSolicitacao != null) {
            produtoNova.setIdSolicitacao(idSolicitacao);
        }

        if (this.codLote != null) {
            produtoNova.setCodLote(codLote);
        }

        if (this.item != null) {
            produtoNova.setItem(item);
        }

        if (this.validade != null) {
            produtoNova.setValidade(validade);
        }

        if (this.lote != null) {
            produtoNova.setLote(this.lote);
        }

        // Assigned unconditionally, so a null produto replaces the original's product with null.
        produtoNova.setProduto(this.produto);

        return produtoNova;
    }

    /**
     * A null argument throws NullPointerException; codigoProduto stays null when the model has no
     * product.
     */
    public SaidaProdutoVO(final SaidaProdutoModel produto) {
        this.sequencia = produto.getSequencia();
        if (produto.getProduto() != null) {
            this.codigoProduto = produto.getProduto().getCodigo();
        }
        this.quantidade = produto.getQuantidade();
        this.valorUnitario = produto.getValorUnitario();
        this.valorTotal = produto.getValorTotal();
        this.marca = produto.getMarca();
        this.modelo = produto.getModelo();
        this.idSolicitacao = produto.getIdSolicitacao();
        this.codLote = produto.getCodLote();
        this.item = produto.getItem();
        this.validade = produto.getValidade();
        this.lote = produto.getLote();
    }

    /**
     * Declaring the model constructor removes Java's implicit no-arg one, so this keeps empty
     * instances possible for Gson and callers.
     */
    public SaidaProdutoVO() {
    }

}
