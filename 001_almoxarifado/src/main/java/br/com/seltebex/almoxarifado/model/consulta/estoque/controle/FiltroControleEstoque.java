/*
 * Lists the stock-control filter choices with display labels and turns them into select options
 * for the front end.
 */
package br.com.seltebex.almoxarifado.model.consulta.estoque.controle;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum FiltroControleEstoque {
    MINIMO("Estoque mínimo"),
    SEGURANCA("Percentual seguro"),
    MEDIO("Estoque médio"),
    MAXIMO("Estoque máximo");

    private final String descricao;

    FiltroControleEstoque(final String descricao) {
        this.descricao = descricao;
    }

    /**
     * The order is the declaration position, so MINIMO is 0 and MAXIMO is 3; reordering the
     * constants changes it.
     */
    public int getOrdem() {
        return ordinal();
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Each option's value is the constant's name and its label is the description, in declaration
     * order.
     */
    public static List<OpcaoParaSelect> getOpcoes() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();

        for (final FiltroControleEstoque opcao : values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }

        return opcoes;
    }
}
