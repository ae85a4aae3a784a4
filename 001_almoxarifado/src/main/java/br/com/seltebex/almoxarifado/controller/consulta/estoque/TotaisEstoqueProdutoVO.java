/*
 * Sums the initial stock, movement and final stock of every entry in a list into three totals,
 * computed once in the constructor and exposed through Lombok accessors.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;

import lombok.Data;

@Data
public class TotaisEstoqueProdutoVO {
  private BigDecimal totalInicio;
  private BigDecimal totalMovimentacao;
  private BigDecimal totalFim;

  public TotaisEstoqueProdutoVO(List<EstoqueProdutoVO> estoqueProdutoVO) {
    // A null list throws NoSuchElementException from orElseThrow. An empty list leaves all three
    // totals at zero.
    List<EstoqueProdutoVO> lista = Optional.ofNullable(estoqueProdutoVO).orElseThrow();
    totalInicio = totalFim = totalMovimentacao = BigDecimal.ZERO;
    lista.forEach(this::adicionarEstoques);
  }

  private void adicionarEstoques(EstoqueProdutoVO estoqueProdutoVO) {
    totalInicio = adicionar(totalInicio, estoqueProdutoVO.getEstoqueInicial());
    totalMovimentacao = adicionar(totalMovimentacao, estoqueProdutoVO.getMovimentacao());
    totalFim = adicionar(totalFim, estoqueProdutoVO.getEstoqueFinal());
  }

  private BigDecimal adicionar(BigDecimal acc, BigDecimal estoque) {
    // A null value adds zero. For example, entries with estoqueInicial 5 and null give totalInicio
    // 5.
    return acc.add(Optional.ofNullable(estoque).orElse(BigDecimal.ZERO));
  }
}
