/*
 * Holds one month's figures for a ledger query: the opening balance carried in, a running closing
 * balance and the list of per-product rows for that month. Callers create it with the carried
 * balance, then feed it each entry, exit or withdrawal-request movement through the ajustar
 * overloads, which move the running total and either update the matching product row or append a
 * new one. adicionarValor and removerValor shift the opening and closing balances together.
 */
package br.com.seltebex.almoxarifado.controller.consulta.razao;

import br.com.seltebex.almoxarifado.model.consulta.razao.EntradaRazao;
import br.com.seltebex.almoxarifado.model.consulta.razao.SaidaRazao;
import br.com.seltebex.almoxarifado.model.movimento.solicitacao.retirada.SolicitacaoProdutoModel;
import lombok.Data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Data
public class MensalVO {

    private String mes;
    private BigDecimal valorTotalAnterior;
    private BigDecimal valorTotal;
    private List<ProdutoRazaoVO> produtos;

    /**
     * The closing total starts equal to the carried balance, so a month with no movements closes
     * at what it opened with.
     */
    public MensalVO(String mes, BigDecimal valorTotalAnterior) {
        this.produtos = new ArrayList<>();

        this.mes = mes;
        this.valorTotalAnterior = valorTotalAnterior;
        this.valorTotal = valorTotalAnterior;
    }

    /**
     * An entry adds its value only when efetivadoEntrada is true, but it is always recorded
     * against its product. For example, opening at 100 with an effected entry of 30 gives a total
     * of 130.
     */
    public void ajustar(EntradaRazao entradaProduto, BigDecimal quantidadeProduto, BigDecimal valorProduto) {

        if (entradaProduto.getEfetivadoEntrada()) {
            this.valorTotal = this.valorTotal.add(entradaProduto.getValorTotal());
        }

        boolean achou = false;
        // The loop does not stop at the first hit, so every row whose id matches is updated. A new
        // row is built from the quantity and value arguments only when no row matched.
        for (ProdutoRazaoVO produto : this.produtos) {
            if (produto.getId().equals(entradaProduto.getIdProdutoEntrada())) {
                achou = true;
                produto.atualizarProdutos(entradaProduto);
            }
        }

        if (!achou) {
            this.produtos.add(new ProdutoRazaoVO(entradaProduto, quantidadeProduto, valorProduto));
        }

    }

    /**
     * Unlike entries, exits reduce the total with no effected check. Continuing the example, an
     * exit of 20 takes 130 to 110.
     */
    public void ajustar(SaidaRazao saidaProduto, BigDecimal quantidadeProduto, BigDecimal valorProduto) {

        this.valorTotal = this.valorTotal.subtract(saidaProduto.getValorTotal());

        boolean achou = false;
        for (ProdutoRazaoVO produto : this.produtos) {
            if (produto.getId().equals(saidaProduto.getIdProdutoSaida())) {
                achou = true;
                produto.atualizarProdutos(saidaProduto);
            }
        }

        if (!achou) {
            this.produtos.add(new ProdutoRazaoVO(saidaProduto, quantidadeProduto, valorProduto));
        }

    }

    /**
     * This overload matches rows by the request's product id rather than by an id on the exit
     * record. It still subtracts the exit record's value.
     */
    public void ajustar(SolicitacaoProdutoModel solicitacaoProduto, SaidaRazao saidaProduto, BigDecimal quantidadeProduto, BigDecimal valorProduto) {

        this.valorTotal = this.valorTotal.subtract(saidaProduto.getValorTotal());

        boolean achou = false;
        for (ProdutoRazaoVO produto : this.produtos) {
            if (produto.getId().equals(solicitacaoProduto.getProduto().getIdProduto())) {
                achou = true;
                produto.atualizarProdutos(solicitacaoProduto, saidaProduto);
            }
        }

        if (!achou) {
            this.produtos.add(new ProdutoRazaoVO(solicitacaoProduto, saidaProduto, quantidadeProduto, valorProduto));
        }

    }

    /**
     * The value is added to both balances so the month's movement, closing minus opening, stays
     * the same. A null value is ignored.
     */
    public void adicionarValor(BigDecimal valor) {
        if (valor != null) {
            this.valorTotal = this.valorTotal.add(valor);
            this.valorTotalAnterior = this.valorTotalAnterior.add(valor);
        }
    }

    public void removerValor(BigDecimal valor) {
        if (valor != null) {
            this.valorTotal = this.valorTotal.subtract(valor);
            this.valorTotalAnterior = this.valorTotalAnterior.subtract(valor);
        }
    }

}
