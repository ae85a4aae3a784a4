/*
 * Makes DEPOSITO.SIGLA required through ddlUtil.setarCampoComoNaoNulo instead of a hand-written
 * ALTER statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Programando a sigla para ter NOT NULL.
*****************************************************************************/

public class Atualizacao236 extends AtualizacaoDeBancoBase {

    public Atualizacao236(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Must follow Atualizacao235, which gives every row a SIGLA. A row that is still null at
        // this point would block the change.
        ddlUtil.setarCampoComoNaoNulo("DEPOSITO", "SIGLA");
    }
}
