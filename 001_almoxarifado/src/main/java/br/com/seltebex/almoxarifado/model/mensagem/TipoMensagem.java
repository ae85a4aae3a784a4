/*
 * Message categories, each with a display description. getOpcoes turns every constant into a
 * select option.
 */
package br.com.seltebex.almoxarifado.model.mensagem;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum TipoMensagem {

	VALIDADE("Validade de produtos")
	,ESTOQUE("Controle de estoque de produtos")
	,COTA_FINANCEIRA("Cota Financeira");
	
	private final String descricao;
	
	TipoMensagem(String desc){
		descricao = desc;
	}

	public String getDescricao() {
		return descricao;
	}
	
	/**
	 * Builds one option per constant in declaration order, using name() as the value. That matches
	 * the EnumType.STRING mapping on RecebeMensagemModel.tipo, so a value chosen in the option
	 * list can be stored directly.
	 */
	public static List<OpcaoParaSelect> getOpcoes() {
		List<OpcaoParaSelect> opcoes = new ArrayList<>();
		for (TipoMensagem opcao : TipoMensagem.values()) {
			opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
		}
		return opcoes;
	}
	
}
