/*
 * Request envelope for entry movements: an access key, a single entrada or a list, plus an
 * overwrite flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import java.util.List;

import lombok.Data;

@Data
public class MovimentoEntradaEnvioVO {

    private String chaveDeAcesso;

    private MovimentoEntradaVO entrada;
    
    private List<MovimentoEntradaVO> entradas;
    
    private Boolean sobrescrever;

}
