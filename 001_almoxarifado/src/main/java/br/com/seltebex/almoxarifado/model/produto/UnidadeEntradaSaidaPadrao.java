/*
 * Holds the two default roles, for exit and for entry, each with a display label, and turns them
 * into select options.
 */
package br.com.seltebex.almoxarifado.model.produto;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum UnidadeEntradaSaidaPadrao {

    PADRAO_SAIDA("Padrão para saída"),
    PADRAO_ENTRADA("Padrão para entrada");

    private final String descricao;

    UnidadeEntradaSaidaPadrao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Taken from declaration position, so PADRAO_SAIDA is 0 and PADRAO_ENTRADA is 1; reordering
     * the constants changes these values.
     */
    public int getOrdem() {
        return ordinal();
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes() {

        final List<OpcaoParaSelect> opcoes = new ArrayList<OpcaoParaSelect>();
        for (UnidadeEntradaSaidaPadrao opcao : UnidadeEntradaSaidaPadrao.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }
}
