/*
 * Holds one product row of a stock report and has three ways to build it: from a product and
 * quantity, from a stock entry with a ready list and total, or from a group of movement rows. When
 * the unit of measure is missing, the placeholder text is used instead. Lombok @Data supplies the
 * accessors, equals and hashCode.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque;

import static java.math.BigDecimal.ZERO;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import br.com.seltebex.almoxarifado.model.produto.ProdutoModel;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class ConsultaEstoqueVO {

  public static final String UNIDADE_MEDIDA_NAO_INFORMADA = "(Un. medida não informada)";

  private Integer codigo;
  private String nomeProduto;
  private String descricaoProduto;
  private BigDecimal quantidade;
  private String unidadeMedida;

  private List<EntradaProdutoConsultaVO> produtos;
  private BigDecimal total;

  public ConsultaEstoqueVO(ProdutoModel produto, BigDecimal quantidade) {
    // Only this constructor puts the code in front of the name, as in "12 - Name", and sets
    // quantidade. It leaves codigo, produtos and total null.
    this.nomeProduto = produto.getCodigo() + " - " + produto.getNome();
    this.quantidade = quantidade;

    // When there is no description, descricaoProduto stays null.
    if (produto.getDescricao() != null) {
      this.descricaoProduto = produto.getDescricao().getDescricao();
    }

    if (produto.getUnidade() != null) {
      this.unidadeMedida = produto.getUnidade().getNome();
    } else {
      this.unidadeMedida = UNIDADE_MEDIDA_NAO_INFORMADA;
    }
  }

  public ConsultaEstoqueVO(EntradaProdutoModel entradaProduto, List<EntradaProdutoConsultaVO> produtos, BigDecimal total) {
    this.codigo = entradaProduto.getProduto().getCodigo();
    this.nomeProduto = entradaProduto.getProduto().getNome();
    if (entradaProduto.getProduto().getUnidade() != null) {
      this.unidadeMedida = entradaProduto.getProduto().getUnidade().getNome();
    } else {
      this.unidadeMedida = UNIDADE_MEDIDA_NAO_INFORMADA;
    }

    this.produtos = produtos;
    this.total = total;
  }

  public ConsultaEstoqueVO(List<ProdutoMovimentoVO> produtoMovimentoLista) {
    // The list must not be empty, because get(0) throws otherwise. The header fields come from the
    // first row, on the assumption that every row is for the same product, as the controller's
    // grouping ensures.
    ProdutoMovimentoVO primeiro = produtoMovimentoLista.get(0);

    this.codigo = primeiro.getCodigo();
    this.nomeProduto = primeiro.getNomeProduto();
    this.unidadeMedida = primeiro.getUnidadeMedida();

    this.produtos = produtoMovimentoLista.stream().map(EntradaProdutoConsultaVO::new).toList();

    // Example: rows of 5 and 3 give a total of 8. This is the same sum the controller checks, so
    // it is non-zero for groups that reach here.
    this.total = produtos.stream()
        .map(EntradaProdutoConsultaVO::getQuantidade)
        .reduce(ZERO, BigDecimal::add);
  }

}
