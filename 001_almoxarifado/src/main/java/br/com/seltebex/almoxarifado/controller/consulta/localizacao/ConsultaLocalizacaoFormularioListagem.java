/*
 * Holds the paging state, the filter ids as raw strings and the resulting page of locations for a
 * location listing form, with Lombok generating the accessors. Group, subgroup and class ids can
 * be read as UUIDs.
 */
package br.com.seltebex.almoxarifado.controller.consulta.localizacao;

import br.com.seltebex.utils.front.paginacao.Pagina;
import lombok.Data;

import java.util.UUID;

@Data
public class ConsultaLocalizacaoFormularioListagem {
    private Integer numeroPaginaAtual;
    private Integer registrosPorPagina;

    private String idDeposito;
    private String idProduto;
    private String idEndereco;
    private String idGrupo;
    private String idSubgrupo;
    private String idClasse;

    private Pagina<ConsultaLocalizacaoVO> paginaLocalizacao;

    /**
     * Null or blank text such as " " gives null, read as no filter. Any other text that is not
     * UUID-formatted makes UUID.fromString throw IllegalArgumentException.
     */
    public UUID idGrupoComoUUID(){
        if (idGrupo == null || idGrupo.isBlank()){ 
            return null; 
        }

        return UUID.fromString(idGrupo);
    }

    public UUID idSubgrupoComoUUID(){
        if (idSubgrupo == null || idSubgrupo.isBlank()) {
            return null; 
        }

        return UUID.fromString(idSubgrupo);
    }

    public UUID idClasseComoUUID(){
        if (idClasse == null || idClasse.isBlank()) {
            return null; 
        }

        return UUID.fromString(idClasse);
    }
}
