/*
 * Lists where an inbound document came from, pairing each origin with a display label and an
 * integration code, and offers three lookups: every origin as select options, a fixed subset for
 * the entry screen, and a reverse search by integration code. Labels and codes repeat across
 * constants, so the constant name is the only unique key.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.utils.front.OpcaoParaSelect;

import java.util.ArrayList;
import java.util.List;

/**
 * Indica a origem do documento de entrada, como requisição, manual, liquidação, etc.
 */
public enum OrigemEntrada {
  
  /**
   * Code 0 is shared by MANUAL, TRANSFERENCIA, TRANSF_AUTO, DEVOLUCAO and ENTRADA_POR_INVENTARIO,
   * so none of them can be told apart by code alone.
   */
  MANUAL("Entrada Manual", 0),
  REQUISICAO_COMPRA("Requisição de Compra", 1),
  TRANSFERENCIA("Entrada por Transferência", 0),
  TRANSF_AUTO("Entrada por Transferência Automática", 0),
  DEVOLUCAO("Entrada por Devolução entre Depósitos", 0),
  ENTRADA_QUANTITATIVA("Entrada Quantitativa antes da Liquidação", 2),
  LIQUIDACAO("Liquidação", 3),
  DEVOLUCAO_ESUS("Devolução do sistema Esus para o Almoxarifado", 6),
  ENTRADA_POR_INVENTARIO("Entrada por Inventário", 0),
  LIQUIDACAODOCFISCAL("Liquidação", 46),
  LIQUIDACAORPDOCFISCAL("Liquidação de restos a pagar", 48),
  LIQUIDACAOQUANTITATIVA("Quantitativo da liquidação", 51),
  LIQUIDACAOQUANTITATIVAREQEMP("Quantitativo da liquidação", 52),
  ENTQUANTANTESLIQPROD("Entrada quantitativa antes liquidação", 56),
  ENTQUANTANTESLIQREQEMP("Entrada quantitativa antes liquidação", 57),
  SCF500WEB_ENTRADAABASTECIMENTOFITCARD("Sistema de Controle de Frota - Abastecimento FitCard", 58),
  REQUISICAOCOMPRA("Requisição de Compra", 61),
  REQUISICAOCOMPRAWEB("Requisição de Compra Web", 63),
  ENTRADAINTEGRACAO("Entrada Integração", 64);

  private final String descricao;

  private final Integer codigoIntegraca;

  OrigemEntrada(String descricao, Integer codigoIntegraca) {
    this.descricao = descricao;
    this.codigoIntegraca = codigoIntegraca;
  }

  public String getDescricao() {
    return descricao;
  }

  public Integer getCodigoIntegracao() {
    return codigoIntegraca;
  }

  /**
   * Builds a new list in declaration order on every call, with name() as the option value and the
   * description as its label, because labels such as "Requisição de Compra" appear twice.
   */
  public static List<OpcaoParaSelect> getOpcoes() {
    List<OpcaoParaSelect> opcoes = new ArrayList<>();

    for (OrigemEntrada opcao : OrigemEntrada.values()) {
      opcoes.add(
          new OpcaoParaSelect(opcao.name(), opcao.getDescricao()));
    }

    return opcoes;
  }

  /**
   * Metodo criado para retornar as opcoes disponiveis no select combo de tipo de entrada
   * da tela de movimento de entrada.
   * 
   * @return {@link List}
   */
  public static List<OrigemEntrada> getOpcoesTelaEntrada() {
    // The screen shows this order, not declaration order, and TRANSFERENCIA, TRANSF_AUTO and
    // DEVOLUCAO are left out.
    List<OrigemEntrada> opcoes = new ArrayList<>();

    opcoes.add(OrigemEntrada.MANUAL);
    opcoes.add(OrigemEntrada.REQUISICAO_COMPRA);
    opcoes.add(OrigemEntrada.ENTRADA_QUANTITATIVA);
    opcoes.add(OrigemEntrada.LIQUIDACAO);
    opcoes.add(OrigemEntrada.LIQUIDACAODOCFISCAL);
    opcoes.add(OrigemEntrada.LIQUIDACAOQUANTITATIVA);
    opcoes.add(OrigemEntrada.ENTQUANTANTESLIQPROD);
    opcoes.add(OrigemEntrada.ENTQUANTANTESLIQREQEMP);
    opcoes.add(OrigemEntrada.SCF500WEB_ENTRADAABASTECIMENTOFITCARD);
    opcoes.add(OrigemEntrada.LIQUIDACAORPDOCFISCAL);
    opcoes.add(OrigemEntrada.LIQUIDACAOQUANTITATIVAREQEMP);
    opcoes.add(OrigemEntrada.REQUISICAOCOMPRA);
    opcoes.add(OrigemEntrada.DEVOLUCAO_ESUS);
    opcoes.add(OrigemEntrada.REQUISICAOCOMPRAWEB);
    opcoes.add(OrigemEntrada.ENTRADAINTEGRACAO);
    opcoes.add(OrigemEntrada.ENTRADA_POR_INVENTARIO);

    return opcoes;

  }

  public static OrigemEntrada obterOrigemPeloCodigoIntegracao(Integer codigoIntegracao) {
    OrigemEntrada retorno = null;

    // The loop does not stop at the first hit, so the last matching constant wins: code 0 yields
    // ENTRADA_POR_INVENTARIO. A null or unknown code matches nothing and returns null.
    for (OrigemEntrada opcao : OrigemEntrada.values()) {
      if (opcao.getCodigoIntegracao().equals(codigoIntegracao)) {
        retorno = opcao;
      }
    }

    return retorno;


  }

}
