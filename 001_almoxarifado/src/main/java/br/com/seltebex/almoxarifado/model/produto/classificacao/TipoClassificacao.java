/*
 * Levels of the classification tree, each with a display label; getOpcoes turns every constant
 * into a select option whose value is the constant name and whose label is its description.
 */
package br.com.seltebex.almoxarifado.model.produto.classificacao;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum TipoClassificacao {

    GRUPO("Grupo"),
    SUBGRUPO("Subgrupo"),
    CLASSE("Classe");

    private final String descricao;

    TipoClassificacao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Based on declaration position (GRUPO 0, SUBGRUPO 1, CLASSE 2), so reordering the constants
     * changes it.
     */
    public int getOrdem() {
        return this.ordinal();
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes() {
        List<OpcaoParaSelect> opcoes = new ArrayList<>();

        for (TipoClassificacao opcao : TipoClassificacao.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }

        return opcoes;
    }
}
