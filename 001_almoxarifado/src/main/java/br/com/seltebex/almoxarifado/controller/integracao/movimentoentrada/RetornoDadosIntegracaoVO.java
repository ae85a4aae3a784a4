/*
 * Response envelope from the integration API: a success flag plus the movement data.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimentoentrada;

import lombok.Data;

@Data
public class RetornoDadosIntegracaoVO {
    private Boolean sucesso;
    private DadosIntegracaoMovimentoEntradaVO dados;
}
