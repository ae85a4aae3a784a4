/*
 * Makes TCE_OBJETODESPESA.CODIGO NOT NULL through ddlUtil; this succeeds only if Atualizacao160
 * left no row with a null code.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao161 extends AtualizacaoDeBancoBase {

    public Atualizacao161(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        ddlUtil.setarCampoComoNaoNulo("TCE_OBJETODESPESA", "CODIGO");
    }
}
