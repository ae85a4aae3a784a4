/*
 * Gives, for entries and exits, the entity name, movement association, product property and
 * subselect alias used to build the same query for either kind.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

public enum TipoMovimento {
	ENTRADA, SAIDA;

	public String model() {
		return switch (this) {
			case ENTRADA -> "EntradaProdutoModel";
			case SAIDA -> "SaidaProdutoModel";
		};
	}

	public String movimento() {
		return switch (this) {
			case ENTRADA -> "movimentoEntrada";
			case SAIDA -> "movimentoSaida";
		};
	}

	public String produto() {
		return switch (this) {
			case ENTRADA -> "entradaProduto";
			case SAIDA -> "saidaProduto";
		};
	}

	public String aliasSubSelect() {
		return switch (this) {
			case ENTRADA -> "entradas";
			case SAIDA -> "saidas";
		};
	}
}
