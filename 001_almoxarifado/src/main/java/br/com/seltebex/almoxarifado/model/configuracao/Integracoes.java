/*
 * Lists the supported integrations, each with a display description, and turns them into select
 * options.
 */
package br.com.seltebex.almoxarifado.model.configuracao;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public enum Integracoes {
	ESUS("Esus");

	private final String descricao;

	Integracoes(String desc) {
		this.descricao = desc;
	}

	/**
	 * Builds a new list on each call, one option per constant in declaration order; ESUS gives
	 * ("ESUS", "Esus").
	 */
	public static List<OpcaoParaSelect> getOpcoes() {
	    List<OpcaoParaSelect> opcoes = new ArrayList<>();
	    for (Integracoes opcao : Integracoes.values()) {
	      opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
	    }
	    return opcoes;
	  }
}
