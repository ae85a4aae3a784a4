/*
 * Flattens an EnderecoProdutoModel into a listing row: its id, the address name with its parent
 * path from getEnderecoComPai, and the product's name and description; Lombok @Data adds
 * accessors.
 */
package br.com.seltebex.almoxarifado.controller.enderecoproduto;

import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoModel;
import lombok.Data;

import java.util.UUID;

@Data
public class EnderecoProdutoListagemVO {

    private UUID id;

    private String nomeEndereco;
    private String nomeProduto;
    private String descricaoProduto;

    public EnderecoProdutoListagemVO(EnderecoProdutoModel enderecoProduto) {
        this.id = enderecoProduto.getIdEnderecoProduto();
        // Each nested part is null-checked, so a record with no address, product or description
        // leaves those fields null instead of throwing.
        if(enderecoProduto.getDepositoEndereco()!=null) {
            this.nomeEndereco = enderecoProduto.getDepositoEndereco().getEnderecoComPai();
        }
        if(enderecoProduto.getProduto()!=null) {
            this.nomeProduto = enderecoProduto.getProduto().getNome();
            if(enderecoProduto.getProduto().getDescricao()!=null) {
                this.descricaoProduto = enderecoProduto.getProduto().getDescricao().getDescricao();
            }
        }
    }

    public EnderecoProdutoListagemVO() {};
}
