/*
 * One page of query results, kept with its page size and the total record count across all pages.
 * The fields are final, but the list is kept by reference, not copied.
 */
package br.com.seltebex.utils.front.paginacao;

import java.util.List;

public class Pagina<T> {

	private static final int TAMANHO_PADRAO = 10;

	private final List<T> registros;
	private final Integer tamanhoPagina;
	private final Integer quantidadeTotal;

	/**
	 * Uses the default size of ten. The total accepts any Number, e.g. a Long count, and is
	 * narrowed with intValue, so a null total throws NullPointerException.
	 */
	public Pagina(final List<T> registros, final Number quantidadeTotal) {
		super();
		this.registros = registros;
		this.tamanhoPagina = TAMANHO_PADRAO;
		this.quantidadeTotal = quantidadeTotal.intValue();
	}

	public Pagina(final List<T> registros, final Integer tamanhoPagina, final Number quantidadeTotal) {
		super();
		this.registros = registros;
		this.tamanhoPagina = tamanhoPagina;
		this.quantidadeTotal = quantidadeTotal.intValue();
	}

	/**
	 * @return registros
	 */
	public List<T> getRegistros() {
		return this.registros;
	}

	/**
	 * @return tamanhoPagina
	 */
	public Integer getTamanhoPagina() {
		return this.tamanhoPagina;
	}

	/**
	 * @return quantidadeTotal
	 */
	public Integer getQuantidadeTotal() {
		return this.quantidadeTotal;
	}

}
