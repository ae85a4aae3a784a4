/*
 * Holds what the supplier-return form binds: the header VO, one VO per returned product and a
 * message holder, with Lombok generating accessors. The header is saved through its own VO, while
 * the product rows are turned here into SaidaProdutoEntradaModel objects.
 */
package br.com.seltebex.almoxarifado.controller.movimento.devolucao.fornecedor;

import br.com.seltebex.almoxarifado.model.movimento.SaidaProdutoEntradaModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class DevolucaoFornecedorFormulario { 
	
	private DevolucaoFornecedorVO devolucao = new DevolucaoFornecedorVO();
	
	private List<DevolucaoProdutoFornecedorVO> produtos = new ArrayList<>();
	
	private EsMensagens esMensagens = new EsMensagens();
	
	
	/**
	 * Builds one model per product row, in list order; an empty product list yields an empty list.
	 */
	public List<SaidaProdutoEntradaModel> montarListaSaidaProdutoModelAtravesDoFormulario(){
		final List<SaidaProdutoEntradaModel> retorno = new ArrayList<>();
		
		for (DevolucaoProdutoFornecedorVO produtoVo : this.produtos) {
			
			SaidaProdutoEntradaModel produto = new SaidaProdutoEntradaModel();
			// The row's return value replaces the fresh instance, so whatever the row method
			// returns is what gets collected.
			produto = produtoVo.montarListaSaidaProdutoModelAtravesDoFormulario(produto);

			retorno.add(produto);
		}
		
		return retorno;
	}
	
}
