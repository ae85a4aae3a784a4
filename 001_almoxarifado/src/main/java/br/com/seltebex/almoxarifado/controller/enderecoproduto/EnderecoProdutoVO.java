/*
 * Converts an EnderecoProdutoModel into flat ids: its own id plus those of its deposit, deposit
 * address and product, each copied only when that related object is present and otherwise left
 * null.
 */
package br.com.seltebex.almoxarifado.controller.enderecoproduto;

import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoModel;
import lombok.Data;

import java.util.UUID;

@Data
public class EnderecoProdutoVO {

    private UUID id;
    private UUID idDeposito;
    private UUID idEndereco;
    private UUID idProduto;

    public EnderecoProdutoVO(EnderecoProdutoModel enderecoProduto) {
        this.id = enderecoProduto.getIdEnderecoProduto();
        if(enderecoProduto.getDeposito()!=null) {
            this.idDeposito = enderecoProduto.getDeposito().getIdDeposito();
        }
        if(enderecoProduto.getDepositoEndereco()!=null) {
            this.idEndereco = enderecoProduto.getDepositoEndereco().getIdDepositoEndereco();
        }
        if(enderecoProduto.getProduto()!=null) {
            this.idProduto = enderecoProduto.getProduto().getIdProduto();
        }
    }

    public EnderecoProdutoVO() {};

}
