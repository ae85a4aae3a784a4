/*
 * Builds one display line of a product ledger from a stock entry, a stock exit or a served
 * withdrawal request. Each constructor copies the date and movement number, sets a type
 * description, and fills cost-center and person texts with code-and-name labels padded with
 * leading spaces. Quantity and total carry a sign: entries keep their values as given, while exits
 * and requests are negated. The unit value is either derived from total and quantity or, for
 * requests, passed in by the caller.
 */
package br.com.seltebex.almoxarifado.controller.consulta.razao;

import br.com.seltebex.almoxarifado.model.consulta.razao.EntradaRazao;
import br.com.seltebex.almoxarifado.model.consulta.razao.SaidaRazao;
import br.com.seltebex.almoxarifado.model.movimento.entrada.OrigemEntrada;
import br.com.seltebex.almoxarifado.model.movimento.saida.OrigemSaida;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import lombok.Data;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.UUID;

@Data
public class MovimentoRazaoVO {

    private Timestamp data;
    private Integer numero;
    private String tipo;
    private UUID idCentroCusto;
    private String nomeCentroCusto;
    private UUID idPessoa;
    private String nomePessoa;
    private String notaFiscal;
    private BigDecimal quantidade;
    private BigDecimal valorUnitario;
    private BigDecimal valorTotal;
    private Boolean efetivadoEntrada;
    private Boolean efetivadoSaida;

    /**
     * Fields with no source data are left null: cost center, person and invoice text are set only
     * when the matching id or value is present.
     */
    public MovimentoRazaoVO(EntradaRazao entradaProduto) {

        //Data
        this.data = entradaProduto.getData();

        //Número
        this.numero = entradaProduto.getNumeroMovimento();

        //Tipo
        this.tipo = entradaProduto.getOrigem().getDescricao();
        // A liquidation entry that has a liquidation number gets that number appended to its type
        // text. Every other origin keeps the plain description.
        if (this.tipo == OrigemEntrada.LIQUIDACAO.getDescricao()
                && entradaProduto.getNumeroLiquidacao() != null) {
            this.tipo = entradaProduto.getOrigem().getDescricao() + " N\u00ba: " + entradaProduto.getNumeroLiquidacao();
        }

        //Centro de Custo
        if (entradaProduto.getIdCentroCustoEntrada() != null) {
            this.idCentroCusto = entradaProduto.getIdCentroCustoEntrada();
            // When a supplier id or supplier name exists, the invoice number goes on an extra line
            // under the cost-center text.
            this.nomeCentroCusto = "Centro de custo: " + entradaProduto.getCodigoCentroCusto() + " - " + entradaProduto.getNomeCentroCusto();
            //Nota Fiscal
            if (entradaProduto.getIdFornecedor() != null
                    || entradaProduto.getNomeFantasiaFornecedor() != null) {
                if (entradaProduto.getNotaFiscalMovimentacao() != null) {
                    this.nomeCentroCusto = this.nomeCentroCusto + "\n        Nota fiscal: "
                            + entradaProduto.getNotaFiscalMovimentacao();
                }
            }
        }

        //Fornecedor
        if (entradaProduto.getIdFornecedor() != null) {
            this.idPessoa = entradaProduto.getIdFornecedor();
            // The invoice is added under the supplier text only when there is no cost center. This
            // way an entry with both a supplier and a cost center shows the invoice once, in the
            // cost-center text.
            this.nomePessoa = "       Fornecedor: " + entradaProduto.getCodigoFornecedor() + " - " + entradaProduto.getNomeFantasiaFornecedor();
            //Nota Fiscal
            if (entradaProduto.getIdCentroCustoEntrada() == null) {
                if (entradaProduto.getNotaFiscalMovimentacao() != null) {
                    this.nomePessoa = this.nomePessoa + "\n       Nota fiscal: " + entradaProduto.getNotaFiscalMovimentacao();
                }
            }
        } else if (entradaProduto.getIdFornecedor() != null) {
            this.idPessoa = entradaProduto.getIdFornecedor();
            this.nomePessoa = "       Fornecedor: " + entradaProduto.getCodigoFornecedor() + " - " + entradaProduto.getNomeFantasiaFornecedor();
            //Nota Fiscal
            if (entradaProduto.getIdCentroCustoEntrada() == null) {
                if (entradaProduto.getNotaFiscalMovimentacao() != null) {
                    this.nomePessoa = this.nomePessoa + "\n       Nota fiscal: " + entradaProduto.getNotaFiscalMovimentacao();
                }
            }
        }

        //Quantidade
        this.quantidade = entradaProduto.getQuantidade();

        //Valor Unidade
        if (entradaProduto.getValorTotal().doubleValue() != 0 && entradaProduto.getQuantidade().doubleValue() != 0) {
            this.valorUnitario = entradaProduto.getValorTotal().divide(entradaProduto.getQuantidade(), 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitario = new BigDecimal(0);
        }

        //Valor Total
        this.valorTotal = entradaProduto.getValorTotal();

        //Nota Fiscal
        if (entradaProduto.getNotaFiscalMovimentacao() != null) {
            this.notaFiscal = "Nota fiscal: " + entradaProduto.getNotaFiscalMovimentacao();
        }

        //Efetivado Entrada
        this.efetivadoEntrada = entradaProduto.getEfetivadoEntrada();

        //Efetivado Saída
        this.efetivadoSaida = entradaProduto.getEfetivadoSaida();
    }

    /**
     * The exit constructor sets no person, invoice text or effected flags.
     */
    public MovimentoRazaoVO(SaidaRazao saidaProduto) {

        //Data
        this.data = saidaProduto.getData();

        //Número
        this.numero = saidaProduto.getNumeroMovimento();

        //Tipo
        this.tipo = saidaProduto.getOrigem().getDescricao();

        //Centro de Custo
        if (saidaProduto.getIdCentroCustoSaida() != null) {
            this.idCentroCusto = saidaProduto.getIdCentroCustoSaida();
            this.nomeCentroCusto = "Centro de custo: " + saidaProduto.getCodigoCentroCusto() + " - " + saidaProduto.getNomeCentroCusto();
        }

        //Quantidade
        this.quantidade = saidaProduto.getQuantidade().multiply(new BigDecimal(-1));

        //Valor Unidade
        if (saidaProduto.getValorTotal().doubleValue() != 0 && saidaProduto.getQuantidade().doubleValue() != 0) {
            // The unit value is computed from the unnegated total and quantity, so it stays
            // positive even though quantidade and valorTotal are negative.
            this.valorUnitario = saidaProduto.getValorTotal().divide(saidaProduto.getQuantidade(), 4, RoundingMode.HALF_UP);
        } else {
            this.valorUnitario = new BigDecimal(0);
        }

        //Valor Total
        this.valorTotal = saidaProduto.getValorTotal().multiply(new BigDecimal(-1));
    }

    /**
     * Date and number come from the separation order, and the type is always the request origin.
     * The quantity is the amount actually served, not the amount asked for.
     */
    public MovimentoRazaoVO(SolicitacaoProdutoModel solicitacaoProduto, BigDecimal valorUnitario) {

        //Data
        this.data = solicitacaoProduto.getOrdemSeparacao().getData();

        //Número
        this.numero = solicitacaoProduto.getOrdemSeparacao().getNumero();

        //Tipo
        this.tipo = OrigemSaida.SOLICITACAO.getDescricao();

        //Nome Solicitante
        if (solicitacaoProduto.getSolicitacaoRetirada().getPessoaSolicitante() != null) {
            this.idPessoa = solicitacaoProduto.getSolicitacaoRetirada().getPessoaSolicitante().getIdPessoa();
            this.nomePessoa = "         Solicitante: " + solicitacaoProduto.getSolicitacaoRetirada().getPessoaSolicitante().getCodigo() + " - " + solicitacaoProduto.getSolicitacaoRetirada().getPessoaSolicitante().getNome();
        }

        //Centro de Custo
        if (solicitacaoProduto.getSolicitacaoRetirada().getCentroCusto() != null) {
            this.idCentroCusto = solicitacaoProduto.getSolicitacaoRetirada().getCentroCusto().getIdCentroCusto();
            this.nomeCentroCusto = "Centro de custo: " + solicitacaoProduto.getSolicitacaoRetirada().getCentroCusto().getCodigo() + " - " + solicitacaoProduto.getSolicitacaoRetirada().getCentroCusto().getNome();
        }

        //Quantidade
        this.quantidade = solicitacaoProduto.getQuantidadeAtendida().multiply(new BigDecimal(-1));

        //Valor Unidade
        this.valorUnitario = valorUnitario;

        //Valor Total
        this.valorTotal = valorUnitario.multiply(solicitacaoProduto.getQuantidadeAtendida()).multiply(new BigDecimal(-1));
    }

}
