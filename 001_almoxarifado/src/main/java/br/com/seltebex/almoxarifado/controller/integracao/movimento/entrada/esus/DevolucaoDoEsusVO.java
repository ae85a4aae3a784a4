/*
 * Request body: the access key that selects the client configuração, plus the devolução entradas
 * to process.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada.esus;

import java.util.List;

import lombok.Data;

@Data
public class DevolucaoDoEsusVO {
    private String chaveDeAcesso;
    private List<DevolucaoEntradaDoEsusVO> entradas;
}
