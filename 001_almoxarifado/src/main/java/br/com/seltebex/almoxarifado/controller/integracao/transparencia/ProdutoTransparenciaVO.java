/*
 * One product of a deposit in the transparency report: its id, a "code - name" label, the unit
 * sigla (null when the product has no unit) and the report lines of that product.
 */
package br.com.seltebex.almoxarifado.controller.integracao.transparencia;

import br.com.seltebex.almoxarifado.model.movimento.entrada.RelatorioTransparencia;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.Data;

@Data
public class ProdutoTransparenciaVO {

    /** ID do produto. */
    private UUID id;
    /** Código e nome do produto. */
    private String nomeProduto;
    /** Sigla da unidade. */
    private String unidade;
    /** Detalhes do produto. */
    private List<DetalheTransparenciaVO> detalhes = new ArrayList<>();

    public ProdutoTransparenciaVO(final RelatorioTransparencia item) {
        this.id = item.getProduto().getIdProduto();
        this.nomeProduto = item.getProduto().getCodigo() + " - " + item.getProduto().getNome();
        if (item.getProduto().getUnidade() != null) {
            this.unidade = item.getProduto().getUnidade().getSigla();
        }
    }
}
