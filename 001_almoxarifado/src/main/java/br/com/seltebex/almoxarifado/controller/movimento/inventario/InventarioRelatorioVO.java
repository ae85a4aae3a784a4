/*
 * Flattens an inventory model and its product rows into a report object holding its dates,
 * description, optional related-entity names and one InventarioProdutoVO per product row.
 */
package br.com.seltebex.almoxarifado.controller.movimento.inventario;

import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioModel;
import br.com.seltebex.almoxarifado.model.movimento.inventario.InventarioProdutoModel;
import lombok.Data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@Data
public class InventarioRelatorioVO {
    private Timestamp dataAberto;
    private String descricao;
    private String nomeDeposito;
    private String nomeCentroCusto;
    private String nomeGrupo;
    private String nomeSubgrupo;
    private String nomeClasse;
    private Timestamp dataFechado;
    /**
     * Starts as an empty list, so both constructors leave a non-null list that the mapping
     * constructor appends to.
     */
    private List<InventarioProdutoVO> produtos = new ArrayList<>();

    public InventarioRelatorioVO(InventarioModel inventario, List<InventarioProdutoModel> produtos) {
        this.dataAberto = inventario.getDataAberto();
        this.descricao = inventario.getDescricao();
        // Each related entity is optional; when it is absent, its name field stays null instead of
        // throwing.
        if (inventario.getDeposito() != null) this.nomeDeposito = inventario.getDeposito().getNome();
        if (inventario.getCentroCusto() != null) this.nomeCentroCusto = inventario.getCentroCusto().getNome();
        if (inventario.getGrupo() != null) this.nomeGrupo = inventario.getGrupo().getNome();
        if (inventario.getSubGrupo() != null) this.nomeSubgrupo = inventario.getSubGrupo().getNome();
        if (inventario.getClasse() != null) this.nomeClasse = inventario.getClasse().getNome();
        this.dataFechado = inventario.getDataFechado();

        // Products keep the order of the given list, and an empty list leaves the report with no
        // products.
        for (InventarioProdutoModel produto : produtos) {
            this.produtos.add(new InventarioProdutoVO(produto));
        }
    }

    /**
     * Leaves every field null except the empty product list.
     */
    public InventarioRelatorioVO() {
    }
}
