/*
 * Builds a per-product summary line for a checking guide from one stock entry, holding the
 * product's identity and names, brand, batch, formatted expiry and quantity. Unlike
 * EntradaProdutoTransferenciaAutomaticaVO, it carries no destination deposit or cost centre. It
 * also holds a list of those rows, but the constructor never fills that list, so produtos stays
 * null until it is assigned through the Lombok setter.
 */
package br.com.seltebex.almoxarifado.controller.movimento.guiaseparacao;

import br.com.seltebex.almoxarifado.model.movimento.entrada.EntradaProdutoModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

@Data
public class GuiaConferenciaParaTransferenciaVO {

    private UUID idProduto;
    private String validade;
    private String lote;

    private Integer codigoProduto;
    private String nomeProduto;
    private String grupo;
    private String subGrupo;
    private String classe;
    private String unidadeMedida;
    private String nomeComercial;
    private List<EntradaProdutoTransferenciaAutomaticaVO> produtos;
    private Integer total;

    /**
     * Product and quantity are dereferenced without checks, so both must be non-null. Group,
     * subgroup, class, unit and expiry stay null when missing.
     */
    public GuiaConferenciaParaTransferenciaVO(final EntradaProdutoModel entradaProduto) {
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

        if (entradaProduto.getValidade() != null) {
            this.validade = new SimpleDateFormat("dd/MM/yyyy").format(entradaProduto.getValidade());
        }

        this.lote = entradaProduto.getLoteProduto();
        // intValue discards any fractional part, so a quantity of 3.5 yields a total of 3.
        this.total = entradaProduto.getQuantidade().intValue();
    }
}
