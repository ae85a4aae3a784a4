/*
 * Import request body holding an access key, one unit or a list, and an overwrite flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.unidade;

import java.util.List;

import lombok.Data;

@Data
public class UnidadeEnvioVO {

    private String chaveDeAcesso;

    private UnidadeVO unidade;

    private List<UnidadeVO> unidades;

    private Boolean sobrescrever;

}
