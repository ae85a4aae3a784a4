/*
 * Holds one report as a string, with Lombok-generated accessors.
 */
package br.com.seltebex.almoxarifado.controller.relatorio;

import lombok.Data;

@Data
public class RelatorioPdfVO {
    private String relatorio;
}
