/*
 * Request body for a cost-centre import: an access key, one centre or a list of them, and an
 * overwrite flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.centrocusto;

import java.util.List;

import lombok.Data;

@Data
public class CentroCustoEnvioVO {

    private String chaveDeAcesso;

    private CentroCustoVO centro;

    private List<CentroCustoVO> centros;

    private Boolean sobrescrever;

}
