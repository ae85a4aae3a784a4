/*
 * One deposit of the transparency report: its id, a "code - name" label and its products, each
 * product holding one detail per report line (cost centre, lot, validity, quantity and values).
 * Lines are added in the order given, so products keep the order in which they first appear.
 */
package br.com.seltebex.almoxarifado.controller.integracao.transparencia;

import br.com.seltebex.almoxarifado.model.movimento.entrada.RelatorioTransparencia;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;

@Data
public class DepositoTransparenciaVO {

    /** ID do depósito. */
    private UUID id;
    /** Código e nome do depósito. */
    private String nomeDeposito;
    /** Produtos do depósito. */
    private List<ProdutoTransparenciaVO> produtos = new ArrayList<>();

    public DepositoTransparenciaVO(final RelatorioTransparencia item) {
        this.id = item.getDeposito().getIdDeposito();
        this.nomeDeposito = item.getDeposito().getCodigo() + " - " + item.getDeposito().getNome();
        this.ajustarProduto(item);
    }

    /**
     * Adds the line to its product, creating the product on its first line.
     */
    public void ajustarProduto(final RelatorioTransparencia item) {
        ProdutoTransparenciaVO produto = this.produtos.stream()
                .filter(prod -> item.getProduto().getIdProduto().equals(prod.getId()))
                .findAny()
                .orElse(null);
        if (produto == null) {
            produto = new ProdutoTransparenciaVO(item);
            this.produtos.add(produto);
        }
        produto.getDetalhes().add(new DetalheTransparenciaVO(item));
    }
}
