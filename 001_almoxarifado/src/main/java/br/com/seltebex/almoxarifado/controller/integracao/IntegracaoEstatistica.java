/*
 * Gson payload pairing a table name with a count kept as text. Alternate names let uppercase keys
 * be read, and the no-argument constructor lets Gson build it.
 */
package br.com.seltebex.almoxarifado.controller.integracao;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class IntegracaoEstatistica {

	@SerializedName(value = "tabela", alternate = "TABELA")
	private String tabela;

	@SerializedName(value = "quantidade", alternate = "QUANTIDADE")
	private String totalAlmoxarifado;

	public IntegracaoEstatistica(final String tabela, final String valor) {
		this.tabela = tabela;
		this.totalAlmoxarifado = valor;
	}

	public IntegracaoEstatistica() { /* padrao */ }

}
