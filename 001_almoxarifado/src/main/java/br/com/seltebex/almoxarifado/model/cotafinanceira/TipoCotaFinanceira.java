/*
 * Lists the two kinds of financial quota, each with a display label, and turns them into select
 * options.
 */
package br.com.seltebex.almoxarifado.model.cotafinanceira;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum TipoCotaFinanceira {

    CENTRO_CUSTO("Centro de custo"), PRODUTO("Produto");

    private final String descricao;

    private TipoCotaFinanceira(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Returns the declaration position, so CENTRO_CUSTO gives 0 and PRODUTO gives 1; reordering
     * the constants changes these numbers.
     */
    public int getOrdem() {
        return ordinal();
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Builds one option per constant in declaration order, using the constant name as the value
     * and the description as the label.
     */
    public static List<OpcaoParaSelect> getOpcoes() {
        List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (TipoCotaFinanceira opcao : values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }

        return opcoes;
    }
}
