/*
 * Brazilian federative units keyed by two-letter code, each with its full name, led by the
 * NAO_ENUMERADO placeholder. getOpcoes builds select options whose value is the constant name and
 * whose label is the description, and the second helper derives its list from it.
 */
package br.com.seltebex.almoxarifado.model.comum;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum EstadoBrasil {

    NAO_ENUMERADO(""),
    AC("Acre"),
    AL("Alagoas"),
    AP("Amapá"),
    AM("Amazonas"),
    BA("Bahia"),
    CE("Ceará"),
    DF("Distrito Federal"),
    ES("Espírito Santo"),
    GO("Goiás"),
    MA("Maranhão"),
    MT("Mato Grosso"),
    MS("Mato Grosso do Sul"),
    MG("Minas Gerais"),
    PA("Pará"),
    PB("Paraíba"),
    PR("Paraná"),
    PE("Pernambuco"),
    PI("Piauí"),
    RJ("Rio de Janeiro"),
    RN("Rio Grande do Norte"),
    RS("Rio Grande do Sul"),
    RO("Rondônia"),
    RR("Roraima"),
    SC("Santa Catarina"),
    SP("São Paulo"),
    SE("Sergipe"),
    TO("Tocantins");

    private final String descricao;

    EstadoBrasil(final String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (final EstadoBrasil estado : EstadoBrasil.values()) {
            opcoes.add(new OpcaoParaSelect(estado.name(), estado.getDescricao()));
        }
        return opcoes;
    }

    /**
     * Removes index 0 of the full list, which is NAO_ENUMERADO only because values() follows
     * declaration order and it is declared first; moving it would drop a real state instead. Each
     * call gets a fresh ArrayList, so the removal touches no shared list.
     */
    public static List<OpcaoParaSelect> getOpcoesSemNaoEnumarado() {
        final List<OpcaoParaSelect> opcoes = EstadoBrasil.getOpcoes();
        opcoes.remove(0);
        return opcoes;
    }

}
