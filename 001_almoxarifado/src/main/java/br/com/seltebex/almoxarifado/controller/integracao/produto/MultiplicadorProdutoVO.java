/*
 * Converts a product multiplier between its JSON form and MultiplicadorProdutoModel, and Gson also
 * accepts the listed upper- and lower-case key alternates. The popular method lays the form's
 * non-null values over a clone of the stored multiplier, or over a new one. The constructor copies
 * a model's scalar fields back into the VO.
 */
package br.com.seltebex.almoxarifado.controller.integracao.produto;

import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.UUID;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class MultiplicadorProdutoVO {

    @SerializedName(value = "codigo", alternate = {"CODIGO"})
    private Integer codigo;
    @SerializedName(value = "descricao", alternate = {"DESCRICAO"})
    private String descricao;
    @SerializedName(value = "codigoBarras", alternate = {"CODIGOBARRAS", "codigobarras"})
    private String codigoBarras;
    @SerializedName(value = "quantidade", alternate = {"QUANTIDADE"})
    private BigDecimal quantidade;


    /**
     * With no original, the new model gets the VO codigo, a ProdutoModel that holds only
     * idProduto, and idClienteMultiplicador. With an original, both ids are ignored and the
     * clone's values stand.
     */
    public MultiplicadorProdutoModel popularMultiplicadorProdutoModelAtravesDoFormulario(MultiplicadorProdutoModel multiplicadorOriginal, UUID idProduto, UUID idClienteMultiplicador) {

        MultiplicadorProdutoModel multiplicadorNova = new MultiplicadorProdutoModel();

        if (multiplicadorOriginal == null) {
            multiplicadorNova.setCodigo(this.codigo);
            ProdutoModel produto = new ProdutoModel();
            produto.setIdProduto(idProduto);
            multiplicadorNova.setProduto(produto);
            multiplicadorNova.setIdCliente(idClienteMultiplicador);
        } else {
            multiplicadorNova = multiplicadorOriginal.clonar();
        }

        // Strings are trimmed but only null is skipped, so a blank "  " becomes "" and replaces
        // the stored value.
        if (this.descricao != null) {
            multiplicadorNova.setDescricao(this.descricao.trim());
        }
        if (this.codigoBarras != null) {
            multiplicadorNova.setCodigoBarras(this.codigoBarras.trim());
        }
        // quantidade is copied unchanged, with no sign or scale check.
        if (this.quantidade != null) {
            multiplicadorNova.setQuantidade(this.quantidade);
        }
        return multiplicadorNova;
    }

    /**
     * multiplicador must not be null. Its linked product and client id are not copied.
     */
    public MultiplicadorProdutoVO(MultiplicadorProdutoModel multiplicador) {
        this.codigo = multiplicador.getCodigo();
        this.descricao = multiplicador.getDescricao();
        this.codigoBarras = multiplicador.getCodigoBarras();
        this.quantidade = multiplicador.getQuantidade();
    }

    public MultiplicadorProdutoVO() {
    }
}
