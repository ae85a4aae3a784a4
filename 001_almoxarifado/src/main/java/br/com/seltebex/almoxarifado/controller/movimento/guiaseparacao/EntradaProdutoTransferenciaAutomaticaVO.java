/*
 * Flattens one stock entry into a display row holding the product's identity and descriptive
 * names, brand, batch, expiry as text, transferred quantity, and the destination deposit and cost
 * centre of the entry's movement. Lombok @Data generates the accessors, equals, hashCode and
 * toString. Because an explicit constructor is declared, instances are built only from an
 * EntradaProdutoModel.
 */
package br.com.seltebex.almoxarifado.controller.movimento.guiaseparacao;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
public class EntradaProdutoTransferenciaAutomaticaVO {

    private UUID idProduto;
    private Integer codigoProduto;
    private String nomeProduto;
    private String unidadeMedida;
    private String nomeComercial;
    private Integer quantidadeTransferida;
    private String validade;
    private String grupo;
    private String subGrupo;
    private String classe;
    private String lote;
    private String nomeDepositoDestino;
    private String nomeCentroCustoDestino;
    private Integer total;


    /**
     * Precondition: entradaProduto, its product and its quantity must be non-null, because they
     * are dereferenced without checks and would throw NullPointerException. Every other optional
     * relation is checked and leaves its field null when absent.
     */
    public EntradaProdutoTransferenciaAutomaticaVO(final EntradaProdutoModel entradaProduto) {
        this.idProduto = entradaProduto.getProduto().getIdProduto();
        this.codigoProduto = entradaProduto.getProduto().getCodigo();
        this.nomeProduto = entradaProduto.getProduto().getNome();
        if (entradaProduto.getProduto().getGrupo() != null) {
            this.grupo = entradaProduto.getProduto().getGrupo().getNome();
        }
        if (entradaProduto.getProduto().getSubGrupo() != null) {
            this.subGrupo = entradaProduto.getProduto().getSubGrupo().getNome();
        }
        if (entradaProduto.getProduto().getClasse() != null) {
            this.classe = entradaProduto.getProduto().getClasse().getNome();
        }
        if (entradaProduto.getProduto().getUnidade() != null) {
            this.unidadeMedida = entradaProduto.getProduto().getUnidade().getNome();
        }
        this.nomeComercial = entradaProduto.getMarca();
        // intValue drops any fractional part of the quantity, so 2.75 becomes 2. total later
        // receives this same truncated value.
        this.quantidadeTransferida = entradaProduto.getQuantidade().intValue();

        if (entradaProduto.getValidade() != null) {
            // Renders the date as a two-digit day and month and a four-digit year, so day 5 of
            // month 3 becomes 05/03/ followed by the year. A missing expiry leaves validade null.
            this.validade = new SimpleDateFormat("dd/MM/yyyy").format(entradaProduto.getValidade());
        }

        this.lote = entradaProduto.getLoteProduto();

        // Destination names come from the parent entry movement. Both the movement and its
        // relation are checked, so either one being null leaves the name null.
        if (entradaProduto.getMovimentoEntrada() != null && entradaProduto.getMovimentoEntrada().getDeposito() != null) {
            this.nomeDepositoDestino = entradaProduto.getMovimentoEntrada().getDeposito().getNome();
        }

        if (entradaProduto.getMovimentoEntrada() != null && entradaProduto.getMovimentoEntrada().getCentroCusto() != null) {
            this.nomeCentroCustoDestino = entradaProduto.getMovimentoEntrada().getCentroCusto().getNome();
        }

        this.total = entradaProduto.getQuantidade().intValue();
    }
}
