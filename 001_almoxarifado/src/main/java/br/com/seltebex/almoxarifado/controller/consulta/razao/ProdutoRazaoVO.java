/*
 * Keeps a running ledger for one product. Each constructor stores the opening quantity and total
 * and derives the opening average unit value. It then copies these into the current fields and
 * applies the first movement through the matching atualizarProdutos overload. Later calls to those
 * overloads fold further entries or exits into quantidade, valorTotal and valorUnitario, append a
 * MovimentoRazaoVO and re-sort the movements by their data property.
 */
package br.com.seltebex.almoxarifado.controller.consulta.razao;

import br.com.seltebex.almoxarifado.model.consulta.razao.EntradaRazao;
import br.com.seltebex.almoxarifado.model.consulta.razao.SaidaRazao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import br.com.seltebex.utils.ordenacao.Ordenador;
import lombok.Data;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Data
public class ProdutoRazaoVO {

  private UUID id;

  private String nomeProduto;

  private String nomeDerivacao;

  private String nomeComponente;

  /**
   * Holds one movement per atualizarProdutos call; after each call the list is replaced by the
   * sorted result.
   */
  private List<MovimentoRazaoVO> movimentos = new ArrayList<>();

  /**
   * Opening balance from the constructor; later movements never change it, unlike quantidade.
   */
  private BigDecimal quantidadeAnterior;

  private BigDecimal valorUnitarioAnterior;

  private BigDecimal valorTotalAnterior;

  private BigDecimal quantidade;

  private BigDecimal valorUnitario;

  private BigDecimal valorTotal;

  public ProdutoRazaoVO(EntradaRazao entradaProduto, BigDecimal qtdAnterior, BigDecimal totalAnterior) {
    id = entradaProduto.getIdProdutoEntrada();
    nomeProduto = entradaProduto.getCodigoProduto() + " - " + entradaProduto.getNomeProduto();

    if(entradaProduto.getProdutoDerivacaoNome() != null)
      nomeDerivacao = entradaProduto.getProdutoDerivacaoNome();

    if(entradaProduto.getProdutoComponenteNome() != null)
      nomeComponente = entradaProduto.getProdutoComponenteNome();

    quantidadeAnterior = qtdAnterior;
    valorTotalAnterior = totalAnterior;

    // The average is computed only when both opening total and quantity are positive, to 4
    // decimals with HALF_UP, e.g. 100 over 3 gives 33.3333; otherwise it is zero.
    if(valorTotalAnterior.doubleValue() > 0 && quantidadeAnterior.doubleValue() > 0)
      valorUnitarioAnterior = totalAnterior.divide(qtdAnterior, 4, RoundingMode.HALF_UP);
    else
      valorUnitarioAnterior = new BigDecimal(0);

    // Current figures must start from the opening balance before the first movement is applied,
    // because atualizarProdutos adds to or subtracts from them.
    quantidade = qtdAnterior;
    valorUnitario = valorUnitarioAnterior;
    valorTotal = totalAnterior;
    atualizarProdutos(entradaProduto);
  }

  public ProdutoRazaoVO(SaidaRazao saidaProduto, BigDecimal qtdAnterior, BigDecimal totalAnterior) {
    id = saidaProduto.getIdProdutoSaida();
    nomeProduto = saidaProduto.getCodigoProduto() + " - " + saidaProduto.getNomeProduto();

    if(saidaProduto.getProdutoDerivacaoNome() != null)
      nomeDerivacao = saidaProduto.getProdutoDerivacaoNome();

    if(saidaProduto.getProdutoComponenteNome() != null)
      nomeComponente = saidaProduto.getProdutoComponenteNome();

    quantidadeAnterior = qtdAnterior;
    valorTotalAnterior = totalAnterior;

    if(valorTotalAnterior.doubleValue() > 0 && quantidadeAnterior.doubleValue() > 0)
      valorUnitarioAnterior = totalAnterior.divide(qtdAnterior, 4, RoundingMode.HALF_UP);
    else
      valorUnitarioAnterior = new BigDecimal(0);

    quantidade = qtdAnterior;
    valorUnitario = valorUnitarioAnterior;
    valorTotal = totalAnterior;
    atualizarProdutos(saidaProduto);
  }

  public ProdutoRazaoVO(
      SolicitacaoProdutoModel solicitacaoProduto, SaidaRazao saidaProduto, BigDecimal qtdAnterior,
      BigDecimal totalAnterior) {
    // Identity and names come from the request's product here; saidaProduto only supplies the
    // exit's value.
    id = solicitacaoProduto.getProduto().getIdProduto();
    nomeProduto = solicitacaoProduto.getProduto().getCodigo() + " - " + solicitacaoProduto.getProduto().getNome();

    if(solicitacaoProduto.getProduto().getDerivacao() != null)
      nomeDerivacao = solicitacaoProduto.getProduto().getDerivacao().getNome();

    if(solicitacaoProduto.getProduto().getComponente() != null)
      nomeComponente = solicitacaoProduto.getProduto().getComponente().getNome();

    quantidadeAnterior = qtdAnterior;
    valorTotalAnterior = totalAnterior;

    if(valorTotalAnterior.doubleValue() > 0 && quantidadeAnterior.doubleValue() > 0)
      valorUnitarioAnterior = totalAnterior.divide(qtdAnterior, 4, RoundingMode.HALF_UP);
    else
      valorUnitarioAnterior = new BigDecimal(0);

    quantidade = qtdAnterior;
    valorUnitario = valorUnitarioAnterior;
    valorTotal = totalAnterior;
    atualizarProdutos(solicitacaoProduto, saidaProduto);
  }

  public void atualizarProdutos(EntradaRazao entradaProduto) {
    // Only an effective entry changes quantity and total, but the movement is recorded either way.
    // For example, 3 units worth 100 plus an entry of 2 worth 50 gives 5 units, 150 and a unit
    // value of 30.0000.
    if(entradaProduto.getEfetivadoEntrada()) {
      quantidade = quantidade.add(entradaProduto.getQuantidade());
      valorTotal = valorTotal.add(entradaProduto.getValorTotal());
    }

    if(valorTotal.doubleValue() == 0 || quantidade.doubleValue() == 0)
      valorUnitario = new BigDecimal(0);
    else
      valorUnitario = valorTotal.divide(quantidade, 4, RoundingMode.HALF_UP);

    movimentos.add(new MovimentoRazaoVO(entradaProduto));
    ordenarPorDataAsMovimentacoes();
  }

  public void atualizarProdutos(SaidaRazao saidaProduto) {
    // An exit lowers both figures. Once quantity is zero or below, the unit value becomes zero
    // instead of dividing.
    quantidade = quantidade.subtract(saidaProduto.getQuantidade());
    valorTotal = valorTotal.subtract(saidaProduto.getValorTotal());

    if(quantidade.doubleValue() > 0)
      valorUnitario = valorTotal.divide(quantidade, 4, RoundingMode.HALF_UP);
    else
      valorUnitario = new BigDecimal(0);

    movimentos.add(new MovimentoRazaoVO(saidaProduto));
    ordenarPorDataAsMovimentacoes();
  }

  public void atualizarProdutos(SolicitacaoProdutoModel solicitacaoProduto, SaidaRazao saidaProduto) {
    // Quantity falls by the amount actually served on the request, while value falls by the exit's
    // total. The new average is passed to the recorded movement.
    quantidade = quantidade.subtract(solicitacaoProduto.getQuantidadeAtendida());
    valorTotal = valorTotal.subtract(saidaProduto.getValorTotal());

    if(quantidade.doubleValue() > 0)
      valorUnitario = valorTotal.divide(quantidade, 4, RoundingMode.HALF_UP);
    else
      valorUnitario = new BigDecimal(0);

    movimentos.add(new MovimentoRazaoVO(solicitacaoProduto, valorUnitario));
    ordenarPorDataAsMovimentacoes();
  }

  private void ordenarPorDataAsMovimentacoes() {
    // The field is reassigned to whatever Ordenador returns, ordered ascending by the data
    // property.
    movimentos = Ordenador.ordenarAsc(movimentos, "data");
  }
}
