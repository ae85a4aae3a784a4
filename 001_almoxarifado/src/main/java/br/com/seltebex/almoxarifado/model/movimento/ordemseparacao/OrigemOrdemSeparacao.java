/*
 * Lists the possible origins of a separation order, each with a display text. The constants can be
 * turned into select options, or resolved back from a stored constant name.
 */
package br.com.seltebex.almoxarifado.model.movimento.ordemseparacao;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum OrigemOrdemSeparacao {

    ORDEM_SEPARACAO("Ordem de separação"),
    SEPARCAO("Separação");


    private final String descricao;

    OrigemOrdemSeparacao(String desc) {
        descricao = desc;
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes() {
        List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (OrigemOrdemSeparacao opcao : OrigemOrdemSeparacao.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }

    /**
     * Matches the exact, case-sensitive constant name. Unlike valueOf, it returns null instead of
     * throwing when the name is unknown or null.
     */
    public static OrigemOrdemSeparacao getSituacaoPorName(String name) {
        for (OrigemOrdemSeparacao opcao : OrigemOrdemSeparacao.values()) {
            if (opcao.name().equals(name))
                return opcao;
        }
        return null;
    }
}
