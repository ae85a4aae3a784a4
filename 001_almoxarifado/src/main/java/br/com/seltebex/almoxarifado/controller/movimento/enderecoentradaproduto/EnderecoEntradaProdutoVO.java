/*
 * Reduces an EnderecoEntradaProdutoModel to its own id plus the ids of the linked product entry
 * and product address.
 */
package br.com.seltebex.almoxarifado.controller.movimento.enderecoentradaproduto;

import br.com.seltebex.almoxarifado.model.movimento.enderecoentradaproduto.EnderecoEntradaProdutoModel;
import lombok.Data;

import java.util.UUID;

@Data
public class EnderecoEntradaProdutoVO {

    private UUID id;

    private UUID idEntradaProduto;

    private UUID idEnderecoProduto;

    /**
     * Both links are read directly, so a model without its entry or its address fails here.
     */
    public EnderecoEntradaProdutoVO(EnderecoEntradaProdutoModel endereco){
        this.id = endereco.getIdEnderecoEntradaProduto();
        this.idEntradaProduto = endereco.getEntradaProduto().getIdEntradaProduto();
        this.idEnderecoProduto = endereco.getEnderecoProduto().getIdEnderecoProduto();
    }

    /**
     * Leaves all three ids null.
     */
    public EnderecoEntradaProdutoVO(){

    }



}
