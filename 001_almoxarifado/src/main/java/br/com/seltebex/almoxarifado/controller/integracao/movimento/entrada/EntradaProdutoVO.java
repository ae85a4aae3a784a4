/*
 * Carries one product line of a stock entry movement between the integration JSON and
 * EntradaProdutoModel. Gson fills the fields from camelCase, uppercase or lowercase keys.
 * popularEntradaProdutoModelAtravesDoFormulario then builds a model in one of two ways. It starts
 * either from a new line attached by id to the entry movement, or from a clone of an existing
 * line. It then overlays only the fields the payload sent. The constructor taking a model does the
 * reverse mapping for output.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.movimento.entrada.MovimentoEntradaModel;
import br.com.seltebex.utils.tratamento.TrataData;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class EntradaProdutoVO {

    /**
     * Single-word fields list only the uppercase alternate, because their lowercase spelling
     * already equals the primary name.
     */
    @SerializedName(value = "sequencia", alternate = "SEQUENCIA")
    private Integer sequencia;

    /**
     * Multi-word names accept camelCase, all-uppercase and all-lowercase keys, so differently
     * cased clients map to the same field.
     */
    @SerializedName(value = "codigoProduto", alternate = {"CODIGOPRODUTO", "codigoproduto"})
    private Integer codigoProduto;

    @SerializedName(value = "quantidade", alternate = "QUANTIDADE")
    private BigDecimal quantidade;

    @SerializedName(value = "valorUnitario", alternate = {"VALORUNITARIO", "valorunitario"})
    private BigDecimal valorUnitario;

    @SerializedName(value = "valorTotal", alternate = {"VALORTOTAL", "valortotal"})
    private BigDecimal valorTotal;

    @SerializedName(value = "validade", alternate = "VALIDADE")
    private Timestamp validade;

    @SerializedName(value = "loteProduto", alternate = {"LOTEPRODUTO", "loteproduto"})
    private String loteProduto;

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

    /**
     * A null field leaves the base value untouched, so a partial payload edits only what it
     * carries. For example, with original quantity 5 and a payload holding only valorUnitario
     * 2.50, the result keeps quantity 5 with unit value 2.50.
     */
    public EntradaProdutoModel popularEntradaProdutoModelAtravesDoFormulario(final EntradaProdutoModel produtoOriginal, final UUID idMovimentoEntrada){
        
        EntradaProdutoModel produtoNova = new EntradaProdutoModel();

        // Se não foi informado produtoOriginal para edição, obrigatoriamente a sequencia
        // deve ser setada e também o movimento de entrada.
        if(produtoOriginal == null){
            produtoNova.setSequencia(this.sequencia);
            final MovimentoEntradaModel entrada = new MovimentoEntradaModel();
            entrada.setIdMovimentoEntrada(idMovimentoEntrada);
            produtoNova.setMovimentoEntrada(entrada);
        }
        else {
            // When editing, sequencia and the movement come from the clone, so this.sequencia and
            // idMovimentoEntrada are ignored.
            produtoNova = produtoOriginal.clonar();
        }
        
        if(this.quantidade != null){
            produtoNova.setQuantidade(this.quantidade);
            // A new quantity also replaces quantidadeMultiplicador and clears multiplicador, so no
            // factor carried over from the original stays paired with it.
            produtoNova.setQuantidadeMultiplicador(this.quantidade);
            produtoNova.setMultiplicador(null);
        }
        if(this.valorUnitario != null){            
            produtoNova.setValorUnitario(this.valorUnitario);
        }        
        if(this.valorTotal != null){
            // Stored as sent, not recomputed from quantity times unit value.
            produtoNova.setValorTotal(this.valorTotal);
        }
        // A validade é gravada com a hora ajustada para zero horas.
        if(this.validade != null){   
            final Date dt = TrataData.ajustaHoraParaZeroHoras(this.validade);
            produtoNova.setValidade(new Timestamp(dt.getTime()));
        }
        if(this.loteProduto != null){
            // Text is trimmed, so a blank value is stored as an empty string, not null.
            produtoNova.setLoteProduto(this.loteProduto.trim());
        }
        if(this.marca != null){           
            produtoNova.setMarca(this.marca.trim());
        }
        if(this.modelo != null){
            produtoNova.setModelo(this.modelo.trim());
        }
        if(this.idSolicitacao != null){
            produtoNova.setIdSolicitacao(this.idSolicitacao);
        }
        if(this.codLote != null){
            produtoNova.setCodLote(this.codLote);
        }
        if(this.item != null){
            produtoNova.setItem(this.item);
        }
        
        return produtoNova;
    }

    /**
     * The model must be non-null. codigoProduto stays null when no product is linked, while the
     * other fields are copied even when null.
     */
    public EntradaProdutoVO(final EntradaProdutoModel produto) {
        
        this.sequencia = produto.getSequencia();
        if(produto.getProduto() != null){
            this.codigoProduto = produto.getProduto().getCodigo();
        }
        this.quantidade = produto.getQuantidade();
        this.valorUnitario = produto.getValorUnitario();
        this.valorTotal = produto.getValorTotal();
        this.validade = produto.getValidade();
        this.loteProduto = produto.getLoteProduto();
        this.marca = produto.getMarca();
        this.modelo = produto.getModelo();
        this.idSolicitacao = produto.getIdSolicitacao();
        this.codLote = produto.getCodLote();
        this.item = produto.getItem();
    }

}
