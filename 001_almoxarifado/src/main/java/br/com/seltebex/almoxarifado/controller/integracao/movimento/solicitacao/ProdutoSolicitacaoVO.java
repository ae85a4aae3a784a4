/*
 * Carries one product line of a solicitação between the integration payload and
 * ProdutoSolicitacaoModel. The model constructor flattens a model into this VO.
 * popularEntradaProdutoModelAtravesDoFormulario goes the other way: it starts a new model or
 * clones an existing one, then overlays the fields that were sent.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.solicitacao;

import br.com.seltebex.almoxarifado.model.movimento.solicitacao.ProdutoSolicitacaoModel;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.SolicitacaoModel;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

import java.math.BigDecimal;
import java.util.UUID;

@Data
public class ProdutoSolicitacaoVO {

    /**
     * Gson accepts either "sequencia" or "SEQUENCIA" as the JSON key.
     */
    @SerializedName(value = "sequencia", alternate = "SEQUENCIA")
    private Integer sequencia;
    private Integer codigoProduto;
    private Integer lote;
    private String descricaoLote;
    private Integer item;
    private BigDecimal quantidade;
    private String unidadeMedida;
    private BigDecimal valorMinimo;
    private BigDecimal valorMaximo;

    /**
     * A null produtoOriginal means a new line, so sequencia and a SolicitacaoModel holding only
     * idSolicitacao are set; otherwise the clone keeps the original's values for these. Null
     * fields in this VO leave the model's value as it is, so a partial payload changes only what
     * it carries. descricaoLote and unidadeMedida are trimmed.
     */
    public ProdutoSolicitacaoModel popularEntradaProdutoModelAtravesDoFormulario(
            final ProdutoSolicitacaoModel produtoOriginal, final UUID idSolicitacao) {
        ProdutoSolicitacaoModel produtoNova = new ProdutoSolicitacaoModel();
        if (produtoOriginal == null) {
            produtoNova.setSequencia(sequencia);
            SolicitacaoModel solicitacao = new SolicitacaoModel();
            solicitacao.setIdSolicitacao(idSolicitacao);
            produtoNova.setSolicitacao(solicitacao);
        } else {
            produtoNova = produtoOriginal.clonar();
        }
        
        if (lote != null) {
            produtoNova.setLote(lote);
        }
        
        if (descricaoLote != null) {
            produtoNova.setDescricaoLote(descricaoLote.trim());
        }
        
        if (item != null) {
            produtoNova.setItem(item);
        }
        
        if (quantidade != null) {
            produtoNova.setQuantidade(quantidade);
        }
        
        if (unidadeMedida != null) {
            produtoNova.setUnidadeMedida(unidadeMedida.trim());
        }

        if (valorMinimo != null) {
            produtoNova.setValorMinimo(valorMinimo);
        }

        if (valorMaximo != null) {
            produtoNova.setValorMaximo(valorMaximo);
        }

        return produtoNova;
    }

    /**
     * codigoProduto is read only when the nested produto is present, and stays null otherwise. The
     * other fields are copied as they are, with no trimming.
     */
    public ProdutoSolicitacaoVO(final ProdutoSolicitacaoModel produto) {
        this.sequencia = produto.getSequencia();
        if (produto.getProduto() != null) {
            this.codigoProduto = produto.getProduto().getCodigo();
        }

        this.lote = produto.getLote();
        this.descricaoLote = produto.getDescricaoLote();
        this.item = produto.getItem();
        this.quantidade = produto.getQuantidade();
        this.unidadeMedida = produto.getUnidadeMedida();
        this.valorMinimo = produto.getValorMinimo();
        this.valorMaximo = produto.getValorMaximo();
    }

    public ProdutoSolicitacaoVO() {}
}
