/*
 * Builds a listing row from an expense-object model, keeping its id plus its category and type
 * descriptions; @Data supplies the accessors.
 */
package br.com.seltebex.almoxarifado.controller.objetodespesa;

import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;

import java.util.UUID;

import lombok.Data;

@Data
public class ObjetoDespesaListagemVO {

    private UUID id;     
    private String descricaoCategoria;
    private String descricaoTipo;
    
    public ObjetoDespesaListagemVO(ObjetoDespesaModel objeto) {
        this.id = objeto.getIdTceObjetoDespesa(); 
        // A missing category or type leaves the matching description null rather than failing.
        if(objeto.getCategoria() != null)
            this.descricaoCategoria = objeto.getCategoria().getDescricao();
        if(objeto.getTipo() != null)
            this.descricaoTipo = objeto.getTipo().getDescricaoTipoObjetoDespesa();
    }

    public ObjetoDespesaListagemVO() {
    }

    
}
