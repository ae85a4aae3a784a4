/*
 * Lists the states of a separation order, ABERTA, FINALIZADA and NAO_ABERTA, each with a label
 * used to build select options or to resolve a stored name.
 */
package br.com.seltebex.almoxarifado.model.movimento.ordemseparacao;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum SituacaoOrdemSeparacao {

    ABERTA("Aberta"),
    FINALIZADA("Finalizada"),
    NAO_ABERTA("Não Aberta");


    private final String descricao;

    SituacaoOrdemSeparacao(String desc) {
        descricao = desc;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Builds a new list on each call, in declaration order, pairing each constant name as the
     * value with its label.
     */
    public static List<OpcaoParaSelect> getOpcoes() {
        List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (SituacaoOrdemSeparacao opcao : SituacaoOrdemSeparacao.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }

    /**
     * Returns null when no constant name equals the argument exactly; for example, "aberta" gives
     * null.
     */
    public static SituacaoOrdemSeparacao getSituacaoPorName(String name) {
        for (SituacaoOrdemSeparacao opcao : SituacaoOrdemSeparacao.values()) {
            if (opcao.name().equals(name))
                return opcao;
        }
        return null;
    }
}
