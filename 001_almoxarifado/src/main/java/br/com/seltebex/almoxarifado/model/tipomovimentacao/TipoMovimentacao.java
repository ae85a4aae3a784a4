/*
 * Lists the kinds of stock movement with their display labels and converts them into select
 * options keyed by constant name.
 */
package br.com.seltebex.almoxarifado.model.tipomovimentacao;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum TipoMovimentacao {
    ENTRADA("Entrada"),
    SAIDA("Saída"),
    TRANSFERENCIA("Transferência"),
    /**
     * Shares its label with TRANSFERENCIA, so the option list shows two identical texts that
     * differ only by their name value.
     */
    TRANSF_AUTOMATICA("Transferência"),
    DEVOLUCAO("Devolução entre depósitos"),
    DEVOLUCAO_FORNECEDOR("Devolução para o fornecedor"),
    TRANSFERENCIA_ESUS("Transferência para o Esus");

    private final String descricao;

    TipoMovimentacao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Equals the declaration position, for example SAIDA gives 1, so inserting or reordering
     * constants changes it.
     */
    public int getOrdem() {
        return this.ordinal();
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Builds a new list on each call, in declaration order, using the constant name as the value
     * and the label as the text.
     */
    public static List<OpcaoParaSelect> getOpcoes() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();

        for (TipoMovimentacao opcao : TipoMovimentacao.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }

        return opcoes;
    }
}
