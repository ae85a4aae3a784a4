/*
 * Binds a child-deposit stock form together with its message holder and copies the submitted
 * values onto a stock model.
 */
package br.com.seltebex.almoxarifado.controller.deposito;

import br.com.seltebex.almoxarifado.model.deposito.EstoqueDepositoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

@Data
public class EstoqueDepositoFilhoFormulario {
	
	private EstoqueDepositoFilhoVO estoque = new EstoqueDepositoFilhoVO();
	private EsMensagens esMensagens = new EsMensagens();
	
	/**
	 * Writes onto the caller's model and returns that same instance. The stock limits and safety
	 * percentage are copied even when null, overwriting stored values.
	 */
	public EstoqueDepositoModel popularEstoqueDepositoModelAtravesDoFormulario(EstoqueDepositoModel estoque) {
		
		// Produto
		if (this.estoque.getIdProduto() != null) {
			// The product is set as a bare reference holding only the id. With no id, the model
			// keeps its current product.
			var produto = new ProdutoModel();
			produto.setIdProduto(this.estoque.getIdProduto());
			estoque.setProduto(produto);
		}
		
		// Estoque Máximo
		estoque.setEstoqueMaximo(this.estoque.getEstoqueMaximo());
		
		// Estoque Médio
		estoque.setEstoqueMedio(this.estoque.getEstoqueMedio());
		
		// Estoque Mínimo
		estoque.setEstoqueMinimo(this.estoque.getEstoqueMinimo());
		
		// Percentual Segurança
		estoque.setPercentualSeguranca(this.estoque.getPercentualSeguranca());
		
		return estoque;
	}
}
