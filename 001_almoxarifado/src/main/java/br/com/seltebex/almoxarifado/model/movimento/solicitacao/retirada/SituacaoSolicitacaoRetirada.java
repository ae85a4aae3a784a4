/*
 * Two situations of a withdrawal request, each with a display label. Helpers list them as select
 * options and look one up by its constant name.
 */
package br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

/**
 * Opções de situações possíveis
 */
public enum SituacaoSolicitacaoRetirada {
    EFETIVADA("Efetivada"),
    PENDENTE("Pendente");

    private final String descricao;

    SituacaoSolicitacaoRetirada(String desc) {
        this.descricao = desc;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Método que retorna as opções possíveis no padrão OpcaoParaSelect
     * @return lista de opções
     */
    public static List<OpcaoParaSelect> getOpcoes() {
        // Builds a new list on each call in declaration order, EFETIVADA then PENDENTE, with
        // name() as the value and the description as the label.
        List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (SituacaoSolicitacaoRetirada opcao : SituacaoSolicitacaoRetirada.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }

    /**
     * Situação a partir do name
     * @param name nome
     * @return Situação solicitação
     */
    public static SituacaoSolicitacaoRetirada getSituacaoPorName (String name) {
        // Linear scan by exact, case-sensitive name. A null or unknown name falls through to null
        // rather than the exception valueOf would throw.
        for (SituacaoSolicitacaoRetirada opcao : SituacaoSolicitacaoRetirada.values()) {
            if (opcao.name().equals(name)) {
                return opcao;
            }
        }
        return null;
    }
}
