/*
 * Carries one unit between the screen and the controller, with its messages, and copies its fields
 * onto a UnidadeModel for saving. Both fields start non-null, so getUnidade returns an object on a
 * form built with the no-arg constructor.
 */
package br.com.seltebex.almoxarifado.controller.unidade;

import br.com.seltebex.almoxarifado.model.unidade.TceUnidadeMedidaModel;
import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class UnidadeFormulario {

    private UnidadeVO unidade = new UnidadeVO();
    private EsMensagens esMensagens = new EsMensagens();

    public UnidadeModel popularUnidadeModelAtravesDoFormulario(UnidadeModel unidade) {
        // The sigla is copied only onto a model without id, that is on creation; on update the
        // stored sigla stays. Values are trimmed and null stays null.
        if (unidade.getIdUnidade() == null) {
            if (this.unidade.getSigla() != null) {
                unidade.setSigla(this.unidade.getSigla().trim());
            } else {
                unidade.setSigla(null);
            }
        }
        if (this.unidade.getNome() != null) {
            unidade.setNome(this.unidade.getNome().trim());
        } else {
            unidade.setNome(null);
        }
        // Only the TCE measure id is set, on a new TceUnidadeMedidaModel. The model refers to the
        // measure by id, and no description is filled in here.
        if (this.unidade.getUnidadeMedida() != null) {
            TceUnidadeMedidaModel unidadeTce = new TceUnidadeMedidaModel();
            unidadeTce.setIdTceUnidadeMedida(this.unidade.getUnidadeMedida());
            unidade.setUnidadeMedida(unidadeTce);
        } else {
            unidade.setUnidadeMedida(null);
        }

        return unidade;
    }
}
