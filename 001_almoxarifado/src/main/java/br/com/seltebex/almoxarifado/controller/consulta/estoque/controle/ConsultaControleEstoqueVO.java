/*
 * Turns one ControleEstoque record into display text for a stock-control query. Product and depot
 * each become "code - name", the optional product description is copied into a new String, and the
 * current quantity is compared with the stock thresholds to choose one status label. Lombok @Data
 * generates the getters and setters.
 */
package br.com.seltebex.almoxarifado.controller.consulta.estoque.controle;

import br.com.seltebex.almoxarifado.model.consulta.estoque.controle.ControleEstoque;
import lombok.Data;

import java.math.BigDecimal;
import java.text.DecimalFormat;

@Data
public class ConsultaControleEstoqueVO {
    private String nomeProduto;
    private String descricaoProduto;
    private String nomeDeposito;
    private BigDecimal quantidade;
    private String controle;

    public ConsultaControleEstoqueVO(final ControleEstoque estoque) {
        this.nomeProduto = estoque.getProduto().getCodigo() + " - " + estoque.getProduto().getNome();
        // Products without a description keep descricaoProduto null.
        if (estoque.getProduto().getDescricao() != null)
            this.descricaoProduto = new String(estoque.getProduto().getDescricao().getDescricao());
        this.nomeDeposito = estoque.getDeposito().getCodigo() + " - " + estoque.getDeposito().getNome();
        this.quantidade = estoque.getQuantidade();

        // The thresholds are tested in order (minimum, safety, average, maximum) and the first
        // match wins. For example, a quantity of 5 with a minimum of 10 gives "Mínimo: 10.0000". A
        // quantity above the average but not above the maximum leaves controle null.
        if (quantidade.doubleValue() <= estoque.getEstoqueMinimo().doubleValue()) {
            this.controle = "Mínimo: " + new DecimalFormat("#0.0000").format(estoque.getEstoqueMinimo());
        }
        else if (quantidade.doubleValue() <= estoque.getPercentualSeguranca().doubleValue()) {
            this.controle = "Percentual seguro: " + new DecimalFormat("#0.0000").format(estoque.getPercentualSeguranca());
        }
        else if (estoque.getEstoqueMedio() != null && quantidade.doubleValue() <= estoque.getEstoqueMedio().doubleValue()) {
            this.controle = "Médio: " + new DecimalFormat("#0.0000").format(estoque.getEstoqueMedio());
        }
        else if (quantidade.doubleValue() > estoque.getEstoqueMaximo().doubleValue()) {
            this.controle = "Máximo: " + new DecimalFormat("#0.0000").format(estoque.getEstoqueMaximo());
        }
    }
}
