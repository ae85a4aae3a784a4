/*
 * Binds a stock form to a model: the form holds an EstoqueDepositoVO and its messages, and
 * popularEstoqueDepositoModelAtravesDoFormulario writes the form values onto a given model, new or
 * existing, and returns that same instance.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.model.deposito.DepositoModel;
import br.com.seltebex.almoxarifado.model.deposito.EstoqueDepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class EstoqueDepositoFormulario {
    private EstoqueDepositoVO estoque = new EstoqueDepositoVO();
    private EsMensagens esMensagens = new EsMensagens();


    public EstoqueDepositoModel popularEstoqueDepositoModelAtravesDoFormulario(EstoqueDepositoModel estoque) {
        // The deposit is attached only while the model has no id, so saving an existing record
        // never moves it to another deposit.
        if (estoque.getIdEstoqueDeposito() == null && this.estoque.getIdDeposito() != null) {
            DepositoModel deposito = new DepositoModel();
            deposito.setIdDeposito(this.estoque.getIdDeposito());
            estoque.setDeposito(deposito);
        }

        if (this.estoque.getIdProduto() != null) {
            ProdutoModel produto = new ProdutoModel();
            produto.setIdProduto(this.estoque.getIdProduto());
            estoque.setProduto(produto);
        }

        // The limits are copied even when null, so a blank form field clears the stored value.
        estoque.setEstoqueMaximo(this.estoque.getEstoqueMaximo());
        estoque.setEstoqueMedio(this.estoque.getEstoqueMedio());
        estoque.setEstoqueMinimo(this.estoque.getEstoqueMinimo());
        estoque.setPercentualSeguranca(this.estoque.getPercentualSeguranca());

        return estoque;
    }
}
