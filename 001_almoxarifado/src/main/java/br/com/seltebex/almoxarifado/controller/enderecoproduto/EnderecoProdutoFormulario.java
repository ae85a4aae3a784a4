/*
 * Holds the product-address VO being edited together with its messages, and copies the VO's ids
 * onto a persistence model. Lombok's @Data generates the accessors, and the constructor makes sure
 * neither field starts out null. Related entities are attached as new model objects that carry
 * only an id.
 */
package br.com.seltebex.almoxarifado.controller.enderecoproduto;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.endereco.DepositoEnderecoModel;
import br.com.seltebex.almoxarifado.model.enderecoproduto.EnderecoProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class EnderecoProdutoFormulario {

    private EnderecoProdutoVO enderecoProduto;
    private EsMensagens esMensagens;

    /**
     * Both fields start filled, so a fresh form gives getters that return non-null objects and a
     * VO that can be read at once.
     */
    public EnderecoProdutoFormulario() {
        enderecoProduto = new EnderecoProdutoVO();
        esMensagens = new EsMensagens();
    }

    /**
     * Depot and address are copied only while the model has no id, which makes them fixed after
     * creation, while product is always overwritten. A null id in the VO clears the matching
     * relation. Example: for a stored model with an id and a VO product P, only the product
     * becomes a stub with id P.
     */
    public EnderecoProdutoModel popularEnderecoProdutoModelAtravesDoFormulario(EnderecoProdutoModel enderecoProduto) {
        if (enderecoProduto.getIdEnderecoProduto() == null) {
            if (this.enderecoProduto.getIdDeposito() != null) {
                DepositoModel deposito = new DepositoModel();
                deposito.setIdDeposito(this.enderecoProduto.getIdDeposito());
                enderecoProduto.setDeposito(deposito);
            }
            else {
                enderecoProduto.setDeposito(null);
            }

            if (this.enderecoProduto.getIdEndereco() != null) {
                DepositoEnderecoModel endereco = new DepositoEnderecoModel();
                endereco.setIdDepositoEndereco(this.enderecoProduto.getIdEndereco());
                enderecoProduto.setDepositoEndereco(endereco);
            }
            else {
                enderecoProduto.setDepositoEndereco(null);
            }
        }

        if (this.enderecoProduto.getIdProduto() != null) {
            ProdutoModel produto = new ProdutoModel();
            produto.setIdProduto(this.enderecoProduto.getIdProduto());
            enderecoProduto.setProduto(produto);
        }
        else {
            enderecoProduto.setProduto(null);
        }

        return enderecoProduto;
    }
}
