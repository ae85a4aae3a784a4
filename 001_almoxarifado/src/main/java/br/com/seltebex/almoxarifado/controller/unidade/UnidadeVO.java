/*
 * Flattens a UnidadeModel into a view object by copying id, sigla and nome, keeping only the id of
 * the linked unidade de medida, and formatting both timestamps as dd/MM/yyyy HH:mm:ss text. Lombok
 * @Data supplies the accessors.
 */
package br.com.seltebex.almoxarifado.controller.unidade;

import br.com.seltebex.almoxarifado.model.unidade.UnidadeModel;
import lombok.Data;

import java.text.SimpleDateFormat;
import java.util.UUID;

@Data
public class UnidadeVO {
    private UUID id;
    private String sigla;
    private String nome;
    private UUID unidadeMedida;
    private String dataCriacao;
    private String dataAtualizacao;
    private String usuarioCriador;
    private String usuarioAtualizador;

    public UnidadeVO(UnidadeModel unidade){
        this.id = unidade.getIdUnidade();
        this.sigla = unidade.getSigla();
        this.nome = unidade.getNome();
        // A model without a unidade de medida leaves unidadeMedida null instead of failing.
        if (unidade.getUnidadeMedida()!=null){
            this.unidadeMedida = unidade.getUnidadeMedida().getIdTceUnidadeMedida();
        }
        this.dataCriacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(unidade.getDataCriacao());
        this.dataAtualizacao = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(unidade.getDataAtualizacao());

    }

    public UnidadeVO() {
    }

}
