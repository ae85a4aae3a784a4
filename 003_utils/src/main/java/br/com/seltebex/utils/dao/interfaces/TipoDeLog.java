/*
 * Kinds of audited action, each carrying a Portuguese display label returned by getDescricao.
 */
package br.com.seltebex.utils.dao.interfaces;

public enum TipoDeLog {
	
	INSERCAO ("Inserção"),
	ALTERACAO ("Alteração"),
	EXCLUSAO ("Exclusão"),
	EXCLUSAO_LOGICA ("Exclusão lógica");
	
	private final String descricao;
	
	private TipoDeLog(String description) {
		this.descricao = description;
	}
	
	public String getDescricao() {
		return this.descricao;
	}
}
