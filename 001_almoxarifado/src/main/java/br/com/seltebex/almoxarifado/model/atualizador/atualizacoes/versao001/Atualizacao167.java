/*
 * Makes DERIVACAOCOMPONENTE.CODIGO NOT NULL through ddlUtil, which only succeeds once
 * Atualizacao166 has numbered every row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao167 extends AtualizacaoDeBancoBase {

    public Atualizacao167(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        ddlUtil.setarCampoComoNaoNulo("DERIVACAOCOMPONENTE", "CODIGO");
    }
}
