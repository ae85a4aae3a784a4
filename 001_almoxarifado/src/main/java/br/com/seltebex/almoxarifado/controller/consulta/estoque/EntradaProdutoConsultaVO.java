/*
 * Holds one stock line under a product (quantity, expiry, batch, depot, cost center), built
 * directly or copied from a ProdutoMovimentoVO.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class EntradaProdutoConsultaVO {

  private BigDecimal quantidade;
  private String validade;
  private String lote;
  private String nomeDeposito;
  private String nomeCentroCusto;

  public EntradaProdutoConsultaVO(ProdutoMovimentoVO produtoMovimento) {
    this.quantidade = produtoMovimento.getQuantidade();
    // A missing expiry becomes an empty string, so validade is never null when built this way.
    this.validade = produtoMovimento.getValidadeFormatada().orElse("");
    this.lote = produtoMovimento.getLote();
    this.nomeDeposito = produtoMovimento.getNomeDeposito();
    this.nomeCentroCusto = produtoMovimento.getNomeCentroCusto();
  }
}
