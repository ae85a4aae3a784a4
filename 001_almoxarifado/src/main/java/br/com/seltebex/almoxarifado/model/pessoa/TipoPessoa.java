/*
 * Lists the two person kinds with display labels and exposes them as select options keyed by
 * constant name.
 */
package br.com.seltebex.almoxarifado.model.pessoa;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

/**
 * Tipo de pessoa
 *
 */
public enum TipoPessoa {

    FISICA("Fisíca"),

    JURIDICA("Jurídica");

    private final String descricao;

    TipoPessoa(String descricao) {
        this.descricao = descricao;
    }

    public int getOrdem() {
        return this.ordinal();
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Builds a new list on each call, in declaration order: FISICA first with value FISICA, then
     * JURIDICA; getOrdem gives 0 and 1 for the same pair.
     */
    public static List<OpcaoParaSelect> getOpcoes() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (TipoPessoa opcao : values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }

}
