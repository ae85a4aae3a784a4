/*
 * Yes/no enum with single-letter constants and Portuguese labels; getOpcoes yields two select
 * options, S then N, with the letter as value and the label as text.
 */
package br.com.seltebex.almoxarifado.model.comum;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum SimNao {

    S("Sim"),
    N("Não");

    private final String descricao;

    SimNao(final String desc){
        descricao = desc;
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes(){
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (final SimNao simNao: SimNao.values()){
            opcoes.add(new OpcaoParaSelect(simNao.name(), simNao.getDescricao()));
        }
        return opcoes;
    }

}
