package br.com.seltebex.almoxarifado.model.comum;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum DiasDaSemana {

    DOMINGO("Domingo"),
    SEGUNDA("Segunda-feira"),
    TERCA("Terça-feira"),
    QUARTA("Quarta-feira"),
    QUINTA("Quinta-feira"),
    SEXTA("Sexta-feira"),
    SABADO("Sábado"),
    TODOS("Todos");

    private final String descricao;

    DiasDaSemana(final String desc) {
        descricao = desc;
    }

    public String getDescricao() {
        return descricao;
    }

    public static List<OpcaoParaSelect> getOpcoes() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (final DiasDaSemana opcao : DiasDaSemana.values()) {
            opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
        }
        return opcoes;
    }


    public static List<OpcaoParaSelect> getOpcoesSemTodos() {
        final List<OpcaoParaSelect> opcoes = new ArrayList<>();
        for (final DiasDaSemana opcao : DiasDaSemana.values()) {
            if (!opcao.equals(TODOS)) {
                opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
            }
        }
        return opcoes;
    }

    /**
     * Scans every constant and keeps the last one whose label equals the argument exactly, so case
     * and accents count. Labels are distinct, so at most one matches. Unknown or null text gives
     * null.
     */
    public static DiasDaSemana obterDiasDaSemanaPelaDescricao(String descricao) {
        DiasDaSemana retorno = null;
        for (DiasDaSemana opcao : DiasDaSemana.values()) {
            if (opcao.getDescricao().equals(descricao)) {
                retorno = opcao;
            }
        }
        return retorno;
    }
}
