/*
 * Chat presence states with display labels; getOpcoes lists them as select options in declaration
 * order, and obterStatusChatPelaDescricao does the reverse lookup.
 */
package br.com.seltebex.almoxarifado.model.comum;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum StatusChat {

    ATIVO("Ativo"),
    NAOPERTURBE("Não perturbe"),
    AUSENTE("Ausente");

    private final String descricao;

    StatusChat(final String desc) {
        descricao = desc;
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (final StatusChat opcao : StatusChat.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }

    /**
     * Exact, case-sensitive label match over all constants that returns null when nothing matches,
     * including for null input. For example, "Não perturbe" gives NAOPERTURBE.
     */
    public static StatusChat obterStatusChatPelaDescricao(String descricao) {
        StatusChat retorno = null;
        for (StatusChat opcao : StatusChat.values()) {
            if (opcao.getDescricao().equals(descricao)) {
                retorno = opcao;
            }
        }
        return retorno;
    }

}
