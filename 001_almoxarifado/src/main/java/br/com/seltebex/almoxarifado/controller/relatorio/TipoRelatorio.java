/*
 * Lists the report output formats, each with a description equal to its name, and turns them into
 * select options or checks a format name.
 */
package br.com.seltebex.almoxarifado.controller.relatorio;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum TipoRelatorio
{
	HTML("HTML"),
	TXT("TXT"),
	PDF("PDF"),
	XLSX("XLSX"),
	CSV("CSV");

	private final String descricao;

	private TipoRelatorio(String desc)
	{
		this.descricao=desc;
	}

	public String getDescricao()
	{
		return descricao;
	}

	/**
	 * Options follow declaration order, with the constant name as value and the description as
	 * label.
	 */
	public static List<OpcaoParaSelect> getOpcoes()
	{
		List<OpcaoParaSelect> opcoes=new ArrayList<OpcaoParaSelect>();
		for(TipoRelatorio tabela : values())
		{
			opcoes.add(new OpcaoParaSelect(tabela.name(),tabela.getDescricao()));
		}
		return opcoes;
	}
	
	/**
	 * Matches the name or the description, ignoring case; null or any unknown text returns false.
	 */
	public static boolean contem(String nome)
	{
		for(TipoRelatorio tipo:TipoRelatorio.values())
		{
			if(tipo.name().equalsIgnoreCase(nome)||tipo.getDescricao().equalsIgnoreCase(nome))
			{
				return true;
			}
		}
		return false;
	}
}
