/*
 * Converts an expense-object model into a view object holding its id, its category and type ids,
 * and its creation and update timestamps as text; @Data supplies accessors for binding.
 */
package br.com.seltebex.almoxarifado.controller.objetodespesa;

import br.com.seltebex.almoxarifado.model.objetodespesa.ObjetoDespesaModel;

import java.text.SimpleDateFormat;
import java.util.UUID;

import lombok.Data;

@Data
public class ObjetoDespesaVO {

    private UUID id;
    private UUID idCategoria;
    private UUID idTipo;   
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;

    public ObjetoDespesaVO(ObjetoDespesaModel objeto) {
           
            this.id = objeto.getIdTceObjetoDespesa();       
            // A missing category or type leaves the matching id null.
            if(objeto.getCategoria() != null)
            this.idCategoria = objeto.getCategoria().getIdTceCategoriaObjetoDespesa();
            if(objeto.getTipo() != null)
            this.idTipo = objeto.getTipo().getIdTceTipoObjetoDespesa();
            // Both dates must be non-null, since formatting a null date throws. The pattern gives
            // a zero-padded day/month/year and 24-hour time.
            this.dataCriacao = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(objeto.getDataCriacao());
            this.dataAtualizacao = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(objeto.getDataAtualizacao());

    }
    
    public ObjetoDespesaVO() {
        
    }
}
