/*
 * One row of the unit listing, flattened from a UnidadeModel into id, sigla, nome and the TCE
 * measure description.
 */
package br.com.seltebex.almoxarifado.controller.unidade;

import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class UnidadeListagemVO {

    private UUID id;
    private String sigla;
    private String nome;
    private String medidaTce;

    public UnidadeListagemVO(UnidadeModel unidade) {
        this.id = unidade.getIdUnidade();
        this.sigla = unidade.getSigla();
        this.nome = unidade.getNome();
        // medidaTce stays null when the unit has no TCE measure, rather than failing on the
        // missing reference.
        if (unidade.getUnidadeMedida() != null) {
            this.medidaTce = unidade.getUnidadeMedida().getDescricaoUnidadeMedida();
        }
    }
}
