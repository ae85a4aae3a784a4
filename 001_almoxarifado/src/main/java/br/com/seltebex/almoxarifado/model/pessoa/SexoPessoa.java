/*
 * Lists the sex options of a person, each with a Portuguese display label, and turns them into
 * select options in declaration order.
 */
package br.com.seltebex.almoxarifado.model.pessoa;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

/**
 * Sexo de pessoa
 *
 */
public enum SexoPessoa {

    F("Feminino"),

    M("Masculino"),

    O("Outros"),

    N("Não informado");

    private final String descricao;

    SexoPessoa(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Returns the declaration position: F is 0, M 1, O 2 and N 3, so inserting a constant shifts
     * the later values.
     */
    public int getOrdem() {
        return this.ordinal();
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (SexoPessoa opcao : values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }

}
