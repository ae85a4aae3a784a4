/*
 * Defines the product classification categories with display labels, exposes them as select
 * options keyed by constant name, and maps such a name back to its constant.
 */
package br.com.seltebex.almoxarifado.model.produto.classificacao;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum CategoriaClassificacao {

    MEDICAMENTOS("Medicamentos"),
    COMBUSTIVEL("Combustível"),
    OUTROS("Outros");

    private final String descricao;

    CategoriaClassificacao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Declaration position, so MEDICAMENTOS is 0, COMBUSTIVEL 1 and OUTROS 2; reordering constants
     * shifts these.
     */
    public int getOrdem() {
        return this.ordinal();
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes() {
        List<OpcaoParaSelect> opcoes = new ArrayList<OpcaoParaSelect>();
        for (CategoriaClassificacao opcao : CategoriaClassificacao.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }

    /**
     * Exact, case-sensitive match on the constant name: "OUTROS" gives OUTROS, while "outros",
     * unknown names or null give null.
     */
    public static CategoriaClassificacao getOpcaoPeloName(String name) {
        CategoriaClassificacao retorno = null;
        for (CategoriaClassificacao opcao : CategoriaClassificacao.values()) {
            if (opcao.name().equals(name)) {
                retorno = opcao;
            }
        }
        return retorno;
    }
}
