/*
 * Moves expense-object data between Gson-read JSON and ObjetoDespesaModel. The SerializedName
 * annotations accept each key in camel case or upper case, and the two ids also in lower case. The
 * model constructor copies the code and the category and type ids, while the populate method
 * builds a model from the code and client id alone, or clones a given original.
 */
package br.com.seltebex.almoxarifado.controller.integracao.objetodespesa;

import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import lombok.Data;

@Data
public class ObjetoDespesaVO
{
   @SerializedName(
         value = "codigo",
         alternate = "CODIGO")
   private Integer codigo;

   @SerializedName(
         value = "idCategoriaObjetoDespesa",
         alternate = {"IDCATEGORIAOBJETODESPESA", "idcategoriaobjetodespesa"})
   private Integer idCategoriaObjetoDespesa;
   @SerializedName(
         value = "idTipoObjetoDespesa",
         alternate = {"IDTIPOOBJETODESPESA", "idtipoobjetodespesa"})
   private Integer idTipoObjetoDespesa;

   /**
    * Cria um Objeto de Despesa a partir do VO, ou clona o original quando informado
    */
   public ObjetoDespesaModel popularObjetoDespesaModelAtravesDoFormulario(final ObjetoDespesaModel objetoOriginal, final UUID idCliente)
   {
      ObjetoDespesaModel objetoNova = new ObjetoDespesaModel();

      // Neither branch uses the two id fields, and with an original both this code and idCliente
      // are dropped.
      if (objetoOriginal == null)
      {
         objetoNova.setCodigo(this.codigo);
         objetoNova.setIdCliente(idCliente);
      }
      else
      {
         objetoNova = objetoOriginal.clonar();
      }

      return objetoNova;
   }

   public ObjetoDespesaVO(final ObjetoDespesaModel objeto)
   {
      this.codigo = objeto.getCodigo();
      // The model's category and type must be non-null, because both are dereferenced here.
      this.idCategoriaObjetoDespesa = objeto.getCategoria().getIdCategoriaObjetoDespesa();
      this.idTipoObjetoDespesa = objeto.getTipo().getIdTipoObjetoDespesa();
   }

   public ObjetoDespesaVO()
   {
   }
}
