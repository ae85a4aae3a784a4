/*
 * Carries the supplier listing's paging, sort and search inputs together with the resulting page
 * of FornecedorListagemVO rows.
 */
package br.com.seltebex.almoxarifado.controller.pessoa.fornecedor;

import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

@Data
public class FornecedorFormularioListagem {
	
	private Integer	numeroPaginaAtual;
	private Integer registrosPorPagina;
	private String	ordenacao;
	private String	busca;
	
	private Pagina<FornecedorListagemVO> paginaFornecedores;
}
