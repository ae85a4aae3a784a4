/*
 * Moves one product attachment between ProdutoAnexoModel and the form. The reverse direction goes
 * through montarProdutoAnexoModelAtravesDoFormulario onto a model that the caller supplies.
 */
package br.com.seltebex.almoxarifado.controller.produto;

import br.com.seltebex.almoxarifado.model.produto.ProdutoAnexoModel;

import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ProdutoAnexoVO {
    
    private UUID id;
    
    private UUID idProduto;
    
    private String nome;
    private byte[] anexo;
    private String mimeArquivo;
    
    /**
     * Only id, the owning product's id and nome are read from the model, so anexo and mimeArquivo
     * stay null.
     */
    public ProdutoAnexoVO(final ProdutoAnexoModel produtoAnexo) {
        this.id = produtoAnexo.getIdProdutoAnexo();
        if (produtoAnexo.getProduto() != null) {
            this.idProduto = produtoAnexo.getProduto().getIdProduto();
        }
        this.nome = produtoAnexo.getNome();
    }
    
    /**
     * Returns the instance that was passed in. nome and mimeArquivo are trimmed, null values clear
     * the model's fields, and idProduto is not written back.
     */
    public ProdutoAnexoModel montarProdutoAnexoModelAtravesDoFormulario(final ProdutoAnexoModel produtoAnexo) {
        produtoAnexo.setIdProdutoAnexo(this.id);

        if (this.nome != null) {
            produtoAnexo.setNome(this.nome.trim());
        } else {
            produtoAnexo.setNome(null);
        }
        
        produtoAnexo.setAnexo(this.anexo);

        if (this.mimeArquivo != null) {
            produtoAnexo.setMimeArquivo(this.mimeArquivo.trim());
        } else {
            produtoAnexo.setMimeArquivo(null);
        }
        
        return produtoAnexo;
    }
    
}
