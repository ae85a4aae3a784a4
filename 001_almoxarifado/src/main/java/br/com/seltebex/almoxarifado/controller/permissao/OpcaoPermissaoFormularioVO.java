/*
 * Carries a list of permission options, which starts empty rather than null.
 */
package br.com.seltebex.almoxarifado.controller.permissao;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class OpcaoPermissaoFormularioVO {
    
    private List<OpcaoPermissaoVO> registros = new ArrayList<>();
    
}
