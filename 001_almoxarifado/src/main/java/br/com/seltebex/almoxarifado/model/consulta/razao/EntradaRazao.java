/*
 * Holds one entry-movement row as a mutable bean that joins the entry's origin, deposit, cost
 * centre, product, supplier and invoice data with its quantity and total value. Lombok generates
 * the getters, setters, equals, hashCode and toString over every field. Rows are built either
 * empty and filled through setters, or in one call through a positional constructor. The two
 * constructors differ only in whether the efetivadoEntrada and efetivadoSaida flags are set.
 */
package br.com.seltebex.almoxarifado.model.consulta.razao;

import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * Declaring explicit constructors removes Java's implicit default one, so this annotation is what
 * keeps an all-null, setter-filled construction possible.
 */
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class EntradaRazao {
  private OrigemEntrada origem;
  private UUID idDepositoEntrada;
  private String nomeDeposito;
  private UUID idCentroCustoEntrada;
  private String nomeCentroCusto;
  private Timestamp data;
  private UUID idProdutoEntrada;
  private String nomeProduto;
  /**
   * BigDecimal.equals compares scale, so the generated equals treats a quantidade of 1.0 and one
   * of 1.00 as different rows.
   */
  private BigDecimal quantidade;
  private BigDecimal valorTotal;
  private String codigoDeposito;
  private String codigoCentroCusto;
  private Integer numeroMovimento;
  private UUID idFornecedor;
  private String nomeFantasiaFornecedor;
  private Integer codigoFornecedor;
  private Integer codigoProduto;
  private String produtoDerivacaoNome;
  private String produtoComponenteNome;
  private String notaFiscalMovimentacao;
  private Integer numeroLiquidacao;
  /**
   * Boxed Boolean lets these flags stay null; only the longer constructor or the setters assign
   * them.
   */
  private Boolean efetivadoEntrada;
  private Boolean efetivadoSaida;

  /**
   * Arguments follow field declaration order, and efetivadoEntrada and efetivadoSaida are left
   * null rather than false. Many neighbouring parameters share a type (UUID, String, Integer), so
   * swapping two of them still compiles and silently stores values in the wrong fields.
   */
  public EntradaRazao(OrigemEntrada origem, UUID idDepositoEntrada, String nomeDeposito, UUID idCentroCustoEntrada, String nomeCentroCusto, Timestamp data, UUID idProdutoEntrada, String nomeProduto, BigDecimal quantidade, BigDecimal valorTotal, String codigoDeposito, String codigoCentroCusto, Integer numeroMovimento, UUID idFornecedor, String nomeFantasiaFornecedor, Integer codigoFornecedor, Integer codigoProduto, String produtoDerivacaoNome, String produtoComponenteNome, String notaFiscalMovimentacao, Integer numeroLiquidacao) {
    this.origem = origem;
    this.idDepositoEntrada = idDepositoEntrada;
    this.nomeDeposito = nomeDeposito;
    this.idCentroCustoEntrada = idCentroCustoEntrada;
    this.nomeCentroCusto = nomeCentroCusto;
    this.data = data;
    this.idProdutoEntrada = idProdutoEntrada;
    this.nomeProduto = nomeProduto;
    this.quantidade = quantidade;
    this.valorTotal = valorTotal;
    this.codigoDeposito = codigoDeposito;
    this.codigoCentroCusto = codigoCentroCusto;
    this.numeroMovimento = numeroMovimento;
    this.idFornecedor = idFornecedor;
    this.nomeFantasiaFornecedor = nomeFantasiaFornecedor;
    this.codigoFornecedor = codigoFornecedor;
    this.codigoProduto = codigoProduto;
    this.produtoDerivacaoNome = produtoDerivacaoNome;
    this.produtoComponenteNome = produtoComponenteNome;
    this.notaFiscalMovimentacao = notaFiscalMovimentacao;
    this.numeroLiquidacao = numeroLiquidacao;
  }

  /**
   * Same positional order as the shorter constructor, with the two flags appended last, in the
   * order entrada and then saida.
   */
  public EntradaRazao(OrigemEntrada origem, UUID idDepositoEntrada, String nomeDeposito, UUID idCentroCustoEntrada, String nomeCentroCusto, Timestamp data, UUID idProdutoEntrada, String nomeProduto, BigDecimal quantidade, BigDecimal valorTotal, String codigoDeposito, String codigoCentroCusto, Integer numeroMovimento, UUID idFornecedor, String nomeFantasiaFornecedor, Integer codigoFornecedor, Integer codigoProduto, String produtoDerivacaoNome, String produtoComponenteNome, String notaFiscalMovimentacao, Integer numeroLiquidacao, Boolean efetivadoEntrada, Boolean efetivadoSaida) {
    this.origem = origem;
    this.idDepositoEntrada = idDepositoEntrada;
    this.nomeDeposito = nomeDeposito;
    this.idCentroCustoEntrada = idCentroCustoEntrada;
    this.nomeCentroCusto = nomeCentroCusto;
    this.data = data;
    this.idProdutoEntrada = idProdutoEntrada;
    this.nomeProduto = nomeProduto;
    this.quantidade = quantidade;
    this.valorTotal = valorTotal;
    this.codigoDeposito = codigoDeposito;
    this.codigoCentroCusto = codigoCentroCusto;
    this.numeroMovimento = numeroMovimento;
    this.idFornecedor = idFornecedor;
    this.nomeFantasiaFornecedor = nomeFantasiaFornecedor;
    this.codigoFornecedor = codigoFornecedor;
    this.codigoProduto = codigoProduto;
    this.produtoDerivacaoNome = produtoDerivacaoNome;
    this.produtoComponenteNome = produtoComponenteNome;
    this.notaFiscalMovimentacao = notaFiscalMovimentacao;
    this.numeroLiquidacao = numeroLiquidacao;
    this.efetivadoEntrada = efetivadoEntrada;
    this.efetivadoSaida = efetivadoSaida;
  }
}
