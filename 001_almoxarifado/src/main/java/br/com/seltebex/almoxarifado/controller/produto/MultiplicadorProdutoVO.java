/*
 * Carries one product multiplier between the model layer and the product form. The constructor
 * flattens a MultiplicadorProdutoModel into plain fields and keeps only the id of the linked
 * product. montarMultiplicadorProdutoModelAtravesDoFormulario writes the edited fields back onto a
 * model that the caller supplies.
 */
package br.com.seltebex.almoxarifado.controller.produto;

import br.com.seltebex.almoxarifado.model.produto.MultiplicadorProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.UnidadeEntradaSaidaPadrao;

import java.math.BigDecimal;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class MultiplicadorProdutoVO {
        
    private UUID id;
    
    private UUID idProduto;
    
    private String descricao;
    private String codigoBarras;
    private BigDecimal quantidade; 
    private UnidadeEntradaSaidaPadrao padraoSaidaEntrada;
    
    /**
     * idProduto stays null when the model has no product attached.
     */
    public MultiplicadorProdutoVO(final MultiplicadorProdutoModel multiplicador) {
        this.id = multiplicador.getIdMultiplicadorProduto();
        if (multiplicador.getProduto() != null) {
            this.idProduto = multiplicador.getProduto().getIdProduto();
        }
        this.descricao = multiplicador.getDescricao();
        this.codigoBarras = multiplicador.getCodigoBarras();
        this.quantidade = multiplicador.getQuantidade();
        this.padraoSaidaEntrada = multiplicador.getPadraoSaidaEntrada();
    }
    
    /**
     * Fills and returns the same instance that was passed in. idProduto is never written back, so
     * any product link on the model is left as the caller set it.
     */
    public MultiplicadorProdutoModel montarMultiplicadorProdutoModelAtravesDoFormulario(final MultiplicadorProdutoModel multiplicador) {
        multiplicador.setIdMultiplicadorProduto(this.id);
        
        // A null value clears the model's field. Any other value has its surrounding whitespace
        // trimmed, so " 789 " is stored as "789".
        if (this.descricao != null) {
            multiplicador.setDescricao(this.descricao.trim());
        } else {
            multiplicador.setDescricao(null);
        }
        
        if (this.codigoBarras != null) {
            multiplicador.setCodigoBarras(this.codigoBarras.trim());
        } else {
            multiplicador.setCodigoBarras(null);
        }
        
        multiplicador.setQuantidade(this.quantidade);
        multiplicador.setPadraoSaidaEntrada(this.padraoSaidaEntrada);
        
        return multiplicador;
    }
    
}
