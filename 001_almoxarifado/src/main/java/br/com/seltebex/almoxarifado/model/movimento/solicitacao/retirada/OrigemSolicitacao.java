/*
 * Lists the two origins a requested product line can have, each with a display label. It converts
 * them into select options and back from their constant names.
 */
package br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum OrigemSolicitacao {
    MANUAL("Manual"),
    AUTOMATICA("Automática");
    private final String descricao;

    OrigemSolicitacao(String desc) {
        descricao = desc;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Options follow declaration order, pairing name() as the value with the label.
     */
    public static List<OpcaoParaSelect> getOpcoes() {
        List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (OrigemSolicitacao opcao : values())
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        return opcoes;
    }

    /**
     * Unlike valueOf, returns null instead of throwing when the name is null or matches no
     * constant. The match is case-sensitive.
     */
    public static OrigemSolicitacao getSituacaoPorName(String name) {
        for (OrigemSolicitacao opcao : values())
            if (opcao.name().equals(name))
                return opcao;
        return null;
    }
}
