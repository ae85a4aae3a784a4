/*
 * Enumerates the three kinds of CentroCusto with display text and turns them into selection
 * options in declaration order.
 */
package br.com.seltebex.almoxarifado.model.centrocusto;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum TipoCentroCusto
{
    GRUPO("Grupo"),
    SUBGRUPO("Subgrupo"),
    LOCAL("Local");

    private final String descricao;

    TipoCentroCusto(String descricao)
    {
        this.descricao = descricao;
    }

    /**
     * Returns the ordinal, so GRUPO is 0, SUBGRUPO is 1 and LOCAL is 2. Reordering the constants
     * changes these values.
     */
    public int getOrdem()
    {
        return this.ordinal();
    }

    public String getDescricao()
    {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes()
    {
        List<OpcaoParaSelect> opcoes = new ArrayList<>();

        for (TipoCentroCusto opcao : values())
        {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }

        return opcoes;
    }
}
