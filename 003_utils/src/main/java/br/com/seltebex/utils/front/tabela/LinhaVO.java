package br.com.seltebex.utils.front.tabela;

import java.util.ArrayList;
import java.util.List;

/**
 * Representa um conjunto de celulas.
 */
public class LinhaVO {

	private String identificadorLinha;

	/**
	 * Conjunto de células.
	 */
	private List<CelulaVO> celulas = new ArrayList<CelulaVO>();

	/**
	 * Construtor.
	 */
	public LinhaVO(final String identificadorLinha) {
		this.identificadorLinha = identificadorLinha;
	}

	/**
	 * Construtor.
	 */
	public LinhaVO() {
	}

	/**
	 * Adiciona uma nova célula.
	 *
	 * @param celula
	 *            a célula.
	 */
	public void adicionarCelula(final CelulaVO celula) {
		this.celulas.add(celula);
	}

	/**
	 * Adiciona uma nova célula de cabeçalho.
	 *
	 * @param titulo
	 *            o título.
	 * @param tipo
	 *            o tipo.
	 * @param identificadorCelula
	 *            o identificador da célula.
	 */
	public void adicionarCelulaCabecalho(final String titulo, final String tipo, final String identificadorCelula) {
		this.celulas.add(CelulaUtil.obterCelulaCabecalho(titulo, tipo, identificadorCelula));
	}


  	/**
  	 * Adiciona uma nova célula de cabeçalho com ícone.
  	 **/
	public void adicionarCelulaCabecalhoComIcone(final String titulo, final String tipo, final String identificadorCelula, final String icone) {
		this.celulas.add(CelulaUtil.obterCelulaCabecalhoComIcone(titulo, tipo, identificadorCelula, icone));
	}
	
	 /**
	 * Adiciona uma nova célula.
	 *
	 * @param conteudo
	 *            o conteúdo da célula.
	 */
	public void adicionarCelulaConteudo(final String conteudo) {
		this.celulas.add(CelulaUtil.obterCelulaConteudo(conteudo));
	}

	 /**
	 * Adiciona uma nova célula.
	 *
	 * @param conteudo
	 *            o conteúdo da célula.
	 * @param target
	 *            o target da célula.
	 */
	public void adicionarCelulaConteudoEoTarget(final String conteudo, final String target) {
		this.celulas.add(CelulaUtil.obterCelulaConteudoEoTarget(conteudo, target));
	}

	/**
	 * Obtém as células.
	 *
	 * @return as células.
	 */
	public List<CelulaVO> getCelulas() {
		return this.celulas;
	}

	/**
	 * Altera o conjunto de células.
	 *
	 * @param celulas
	 *            o conjunto de células.
	 */
	public void setCelulas(final List<CelulaVO> celulas) {
		this.celulas = celulas;
	}

	public String getIdentificadorLinha() {
		return this.identificadorLinha;
	}

	public void setIdentificadorLinha(final String identificadorLinha) {
		this.identificadorLinha = identificadorLinha;
	}

}
