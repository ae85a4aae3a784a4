/*
 * Response of the stock query: holds the page and its totals on success, or only mensagens on
 * failure.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import br.com.seltebex.utils.front.mensagem.EsMensagens;
import br.com.seltebex.utils.front.paginacao.Pagina;

import lombok.Data;

/**
 * Representa o DTO de retorno de consulta de estoque.
 *
 */
@Data
public class ConsultaEstoqueRS {
	/**
	 * Null on success; the controller sets it only when the query fails.
	 */
	private EsMensagens mensagens;
	
	private Pagina<EstoqueProdutoVO> paginaEstoque;

	//Sumariza na página e não o total da consulta.
	private TotaisEstoqueProdutoVO totaisPagina;

}
