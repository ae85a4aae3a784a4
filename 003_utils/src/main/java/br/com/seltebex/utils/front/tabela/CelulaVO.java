/*
 * Mutable bean with one getter and setter per field and no checks, so a new cell has null texts
 * and ordenado false until set.
 */
package br.com.seltebex.utils.front.tabela;

/**
 * Célula de uma tabela: de cabeçalho (título, tipo, identificador, ícone, ordenada) ou de conteúdo
 * (conteúdo e target).
 */
public class CelulaVO {

	private String titulo;
	private String tipo;
	private String identificadorCelula;
	private String icone;
	/**
	 * A primitive, so it defaults to false and is read through isOrdenado, which Jackson and other
	 * bean readers expose as the property ordenado.
	 */
	private boolean ordenado;
	private String conteudo;
	private String target;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getIdentificadorCelula() {
		return identificadorCelula;
	}

	public void setIdentificadorCelula(String identificadorCelula) {
		this.identificadorCelula = identificadorCelula;
	}

	public String getIcone() {
		return icone;
	}

	public void setIcone(String icone) {
		this.icone = icone;
	}

	public boolean isOrdenado() {
		return ordenado;
	}

	public void setOrdenado(boolean ordenado) {
		this.ordenado = ordenado;
	}

	public String getConteudo() {
		return conteudo;
	}

	public void setConteudo(String conteudo) {
		this.conteudo = conteudo;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

}
