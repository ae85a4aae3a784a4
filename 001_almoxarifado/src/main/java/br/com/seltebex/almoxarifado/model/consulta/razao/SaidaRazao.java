/*
 * Carries one outgoing stock movement as a flat row, with its origin, deposit, cost center,
 * product, supplier, quantities and values. It has no logic of its own: Lombok supplies the
 * accessors, and rows are either built field by field through the no-args constructor or filled in
 * one call through the positional constructor.
 */
package br.com.seltebex.almoxarifado.model.consulta.razao;

import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

@Data
@NoArgsConstructor
public class SaidaRazao {
    private OrigemSaida origem;
    private UUID idDepositoSaida;
    private String nomeDeposito;
    private UUID idCentroCustoSaida;
    private String nomeCentroCusto;
    /**
     * Timestamp is mutable and is stored as the same reference the caller passed in.
     */
    private Timestamp data;
    private UUID idProdutoSaida;
    private String nomeProduto;
    /**
     * equals on BigDecimal counts scale, so a quantity of 1.0 and one of 1.00 make otherwise
     * identical rows unequal.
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
    private UUID idCentroCustoVinculado;
    /**
     * A Boolean wrapper, so it stays null after either constructor until its setter is called.
     */
    private Boolean efetivado;

    // Every field except efetivado, which is only set afterwards
    public SaidaRazao(OrigemSaida origem, UUID idDepositoSaida, String nomeDeposito, UUID idCentroCustoSaida,
            String nomeCentroCusto, Timestamp data, UUID idProdutoSaida, String nomeProduto, BigDecimal quantidade,
            BigDecimal valorTotal, String codigoDeposito, String codigoCentroCusto, Integer numeroMovimento,
            UUID idFornecedor, String nomeFantasiaFornecedor, Integer codigoFornecedor, Integer codigoProduto,
            String produtoDerivacaoNome, String produtoComponenteNome, UUID idCentroCustoVinculado) {
        // Arguments are stored as given, with no null checks or validation.
        this.origem = origem;
        this.idDepositoSaida = idDepositoSaida;
        this.nomeDeposito = nomeDeposito;
        this.idCentroCustoSaida = idCentroCustoSaida;
        this.nomeCentroCusto = nomeCentroCusto;
        this.data = data;
        this.idProdutoSaida = idProdutoSaida;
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
        this.idCentroCustoVinculado = idCentroCustoVinculado;
    }
}
