/*
 * Lists the two measures a curve ABC query can rank by, each with a display label and the 1-based
 * SELECT column that ConsultaCurvaAbcDAO puts into ORDER BY. getOpcoes turns the constants into
 * select options keyed by constant name.
 */
package br.com.seltebex.almoxarifado.model.consulta.curvaabc;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum ColunaAbc {
	
	/**
	 * In the DAO's select list, column 4 is SUM(saidaProduto.valorTotal) and column 3 is
	 * SUM(saidaProduto.quantidade).
	 */
	VALOR_TOTAL("Valor total", 4),
	QUANTIDADE("Quantidade", 3); 

	private final String descricao;
	private final Integer coluna;

	private ColunaAbc(String descricao, Integer coluna) {
		this.descricao = descricao;
		this.coluna = coluna;
	}

	public int getOrdem() {
		return this.ordinal();
	}

	public String getDescricao() {
		return descricao;
	}

	public Integer getColuna() {
		return coluna;
	}


	public static List<OpcaoParaSelect> getOpcoes() {
		List<OpcaoParaSelect> opcoes = new ArrayList<OpcaoParaSelect>();
		for (ColunaAbc opcao : ColunaAbc.values()) {
			opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
		}
		return opcoes;
	}
}
