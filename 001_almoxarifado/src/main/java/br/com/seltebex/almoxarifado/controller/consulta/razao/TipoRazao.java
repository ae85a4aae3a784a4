/*
 * Lists the ledger period kinds with display labels and turns them into select options.
 */
package br.com.seltebex.almoxarifado.controller.consulta.razao;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

public enum TipoRazao {

  ANUAL("Anual"),

  PERIODO("Período");

  private final String descricao;

  TipoRazao(String desc) {
    this.descricao = desc;
  }

  public String getDescricao() {
    return descricao;
  }

  /**
   * Builds one option per constant in declaration order, using the constant name as value and its
   * description as label.
   */
  public static List<OpcaoParaSelect> getOpcoes() {
    List<OpcaoParaSelect> opcoes = new ArrayList<>();
    for(TipoRazao opcao : TipoRazao.values()) {
      opcoes.add(new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
    }
    return opcoes;
  }
}
