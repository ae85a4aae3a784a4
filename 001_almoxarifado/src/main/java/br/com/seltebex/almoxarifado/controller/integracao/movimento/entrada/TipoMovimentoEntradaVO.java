/*
 * One entry movement type offered to the entries integration: the type code and name, or "-1" and
 * the reason when the list could not be read.
 */
package br.com.seltebex.almoxarifado.controller.integracao.movimento.entrada;

import br.com.seltebex.almoxarifado.controller.integracao.movimento.saida.frotas.OpcaoRetornoIntegracaoVO;

public class TipoMovimentoEntradaVO extends OpcaoRetornoIntegracaoVO {

    public TipoMovimentoEntradaVO(final String codigo, final String texto) {
        super(codigo, texto);
    }
}
