/*
 * Lists the twelve months in calendar order with Portuguese display names, turns month numbers
 * into constants, and builds options for select inputs.
 */
package br.com.seltebex.utils.model;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum Mes {

	JANEIRO("Janeiro"), 
	FEVEREIRO("Fevereiro"), 
	MARCO("Março"),
	ABRIL("Abril"),
	MAIO("Maio"),
	JUNHO("Junho"),
	JULHO("Julho"),
	AGOSTO("Agosto"),
	SETEMBRO("Setembro"),
	OUTUBRO("Outubro"),
	NOVEMBRO("Novembro"),
	DEZEMBRO("Dezembro");

	private final String descricao;

	private Mes(@SuppressWarnings("hiding") String description) { descricao = description; }

	public String getDescricao() { return descricao; }
	
	public static Mes pegarMesPeloNumero(Integer numeroDoMes) {
		
		if (numeroDoMes == null) return null;
		
		// A month's number is its ordinal plus one, so JANEIRO is 1 and DEZEMBRO is 12; reordering
		// the constants would change this mapping.
		for(Mes mes: Mes.values())
			if (numeroDoMes.equals(mes.ordinal() + 1))
				return mes;
		
		// Numbers outside 1 to 12 give null, as does a null input.
		return null;
			
		
	}
	
	// Usado para combos na interface.
	public static List<OpcaoParaSelect> getOpcoes() {
		
		List<OpcaoParaSelect> opcoes = new ArrayList<>();
		
		// Each option is built from the constant's name and its description, so MARCO pairs with
		// "Março".
		for (Mes tp : Mes.values())
			opcoes.add(new OpcaoParaSelect(tp.name(), tp.getDescricao()));
		
		return opcoes;

	}

	
}
