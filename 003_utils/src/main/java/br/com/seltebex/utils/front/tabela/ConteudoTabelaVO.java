/*
 * Collects table rows in the order they are added.
 */
package br.com.seltebex.utils.front.tabela;

import java.util.ArrayList;
import java.util.List;

/**
 * Linhas de conteúdo de uma tabela.
 */
public class ConteudoTabelaVO {

	private List<LinhaVO> linhas = new ArrayList<LinhaVO>();

	public void adicionarLinha(final LinhaVO linha) {
		this.linhas.add(linha);
	}

	public List<LinhaVO> getLinhas() {
		return this.linhas;
	}

	/**
	 * Replaces the list itself, so a later adicionarLinha adds to the caller's list; after null it
	 * throws.
	 */
	public void setLinhas(final List<LinhaVO> linhas) {
		this.linhas = linhas;
	}

}
