/*
 * One deposit offered to the entries integration: the deposit code and name, or "-1" and the
 * reason when the list could not be read.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas.OpcaoRetornoIntegracaoVO;

public class DepositoEntradaVO extends OpcaoRetornoIntegracaoVO {

    public DepositoEntradaVO(final String codigo, final String texto) {
        super(codigo, texto);
    }
}
