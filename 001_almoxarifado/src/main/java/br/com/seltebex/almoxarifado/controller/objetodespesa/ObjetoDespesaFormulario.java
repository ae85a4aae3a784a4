/*
 * Carries one expense-object VO and its messages between the screen and the controller. The
 * constructor creates both, so a fresh form never returns null from their getters. The populate
 * method copies the category and type ids into a model as references that carry only an id.
 */
package br.com.seltebex.almoxarifado.controller.objetodespesa;

import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.TceCategoriaObjetoDespesaModel;
import br.com.seltebex.almoxarifado.model.objetodespesa.TceTipoObjetoDespesaModel;
import br.com.seltebex.utils.front.mensagem.EsMensagens;

import lombok.Data;

@Data
public class ObjetoDespesaFormulario {
  private ObjetoDespesaVO objeto;
  private EsMensagens esMensagens;

  public ObjetoDespesaFormulario() {
    objeto = new ObjetoDespesaVO();
    esMensagens = new EsMensagens();
  }

  // Categoria e tipo só são preenchidos em objetos ainda não gravados
  public ObjetoDespesaModel popularObjetoDespesaModelAtravesDoFormulario(ObjetoDespesaModel objeto) {
    // A null id marks an unsaved record. A null form id clears the model's category or type
    // instead of keeping the earlier one, and the same model instance is returned.
    if(objeto.getIdTceObjetoDespesa() == null) {
      if (this.objeto.getIdCategoria() != null) {
        TceCategoriaObjetoDespesaModel categoria = new TceCategoriaObjetoDespesaModel();
        categoria.setIdTceCategoriaObjetoDespesa(this.objeto.getIdCategoria());
        objeto.setCategoria(categoria);
      } else {
        objeto.setCategoria(null);
      }

      if (this.objeto.getIdTipo() != null) {
        TceTipoObjetoDespesaModel tipo = new TceTipoObjetoDespesaModel();
        tipo.setIdTceTipoObjetoDespesa(this.objeto.getIdTipo());
        objeto.setTipo(tipo);
      } else {
        objeto.setTipo(null);
      }
    }

    return objeto;
  }
}
