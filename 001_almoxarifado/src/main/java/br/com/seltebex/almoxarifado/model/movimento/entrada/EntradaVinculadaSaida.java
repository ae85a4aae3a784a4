/*
 * Flat holder for one output movement linked to an entry: the output's id and number, its deposit
 * and cost centre with names, its date, origin description and withdrawal request, and the entry
 * movement it refers to. Lombok @Data supplies accessors, equals, hashCode and toString over every
 * field.
 */
package br.com.seltebex.almoxarifado.model.movimento.entrada;

import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.Data;

@Data
public class EntradaVinculadaSaida {

  private UUID idMovimentoSaida;
  private Integer numeroSaida;
  private UUID idDepositoMovimentoSaida;
  private String nomeDeposito;
  private UUID idCentroCustoMovimentoSaida;
  private String nomeCentroCusto;
  private Timestamp data;
  private String origemSaida;
  private UUID idSolicitacaoRetirada;

  private UUID idMovimentoEntrada;
  private UUID idEntradaSaidaImediata;

  /**
   * Stores the enum's description rather than the enum, so a null origemSaida throws
   * NullPointerException here; idEntradaSaidaImediata is not a parameter and stays null until set.
   */
  public EntradaVinculadaSaida(UUID idMovimentoSaida, Integer numeroSaida, UUID idDepositoMovimentoSaida, String nomeDeposito, UUID idCentroCustoMovimentoSaida, String nomeCentroCusto, Timestamp data, OrigemSaida origemSaida, UUID idSolicitacaoRetirada, UUID idMovimentoEntrada){
    this.idMovimentoSaida = idMovimentoSaida;
    this.numeroSaida = numeroSaida;
    this.idDepositoMovimentoSaida = idDepositoMovimentoSaida;
    this.nomeDeposito = nomeDeposito;
    this.idCentroCustoMovimentoSaida = idCentroCustoMovimentoSaida;
    this.nomeCentroCusto = nomeCentroCusto;
    this.data = data;
    this.origemSaida = origemSaida.getDescricao();
    this.idSolicitacaoRetirada = idSolicitacaoRetirada;
    this.idMovimentoEntrada = idMovimentoEntrada;
  }

  /**
   * Leaves every field null for filling through setters.
   */
  public EntradaVinculadaSaida(){

  }

}
