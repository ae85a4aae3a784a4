/*
 * Lists the categories A, AB, B, C, D and E, each with a display text equal to its name, and
 * exposes them as select options in declaration order.
 */
package br.com.seltebex.almoxarifado.model.pessoa;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum CategoriaCnh{
    A("A"),
    AB("AB"),
    B("B"),
    C("C"),
    D("D"),
    E("E");

    private final String descricao;

    CategoriaCnh(String descricao){
        this.descricao = descricao;
    }

    public int getOrdem(){
        return ordinal();
    }

    public String getDescricao(){
        return descricao;
    }

    /**
     * Builds a new list on each call, pairing each constant's name with its description; for
     * example, AB yields value "AB" and label "AB".
     */
    public static List<OpcaoParaSelect> getOpcoes(){
        List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for(CategoriaCnh opcao : CategoriaCnh.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }
}
