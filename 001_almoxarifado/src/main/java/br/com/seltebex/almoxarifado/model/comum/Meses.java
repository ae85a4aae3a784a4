/*
 * The twelve months in calendar order, each with its Portuguese name; getOpcoes yields one select
 * option per month, with the constant name as value. The order matters: the position of a constant
 * is used as the month number from zero.
 */
package br.com.seltebex.almoxarifado.model.comum;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum Meses {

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

    Meses(final String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (final Meses mes : Meses.values()) {
            opcoes.add(new OpcaoParaSelect(mes.name(), mes.getDescricao()));
        }
        return opcoes;
    }

}
