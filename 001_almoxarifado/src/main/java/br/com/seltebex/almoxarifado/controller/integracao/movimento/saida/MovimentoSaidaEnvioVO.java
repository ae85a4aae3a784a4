/*
 * Request payload holding an access key, one exit or a list of exits, and an overwrite flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.saida;

import java.util.List;

import lombok.Data;

@Data
public class MovimentoSaidaEnvioVO {

    private String chaveDeAcesso;
    private MovimentoSaidaVO saida;
    private List<MovimentoSaidaVO> saidas;
    private Boolean sobrescrever;

}
