/*
 * JSON request body for importing expense objects, carrying the access key, one object or a list,
 * and the overwrite flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.objetodespesa;

import java.util.List;

import lombok.Data;

@Data
public class ObjetoDespesaEnvioVO {
    private String chaveDeAcesso;
    private ObjetoDespesaVO objetoDespesa;
    private List<ObjetoDespesaVO> objetosDespesas;
    private Boolean sobrescrever;
}
