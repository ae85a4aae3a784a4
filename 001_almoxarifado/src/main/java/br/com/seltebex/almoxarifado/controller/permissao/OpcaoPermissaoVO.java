/*
 * A single permission option pairing a UUID value with display text.
 */
package br.com.seltebex.almoxarifado.controller.permissao;

import java.util.UUID;

import lombok.Data;

@Data
public class OpcaoPermissaoVO {
    private UUID valor;
    private String texto;
    
}
