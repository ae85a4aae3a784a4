/*
 * Import payload holding an access key, one or many deposits, and an overwrite flag.
 */
package br.com.seltebex.almoxarifado.controller.integracao.deposito;

import java.util.List;

import lombok.Data;

@Data
public class DepositoEnvioVO {
    private String chaveDeAcesso;
    private DepositoVO deposito;
    private List<DepositoVO> depositos;
    private Boolean sobrescrever;
}
