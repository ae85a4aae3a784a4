/*
 * Read-only paging and sorting parameters: page number, page size, sort field and direction.
 */
package br.com.seltebex.utils.front.paginacao;

public interface IParametrosPaginacao {

	Integer getPaginaAtual();

	Integer getTamanhoPagina();

	String getOrdenacao();

	String getOrientacao();
}
