/*
 * Makes CONFIGURACAO.CONFERENCIACEGA NOT NULL through ddlUtil rather than raw SQL. This holds only
 * once no row has a null there, which the update to 'S' in Atualizacao566 provides.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao567 extends AtualizacaoDeBancoBase {

    public Atualizacao567(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        ddlUtil.setarCampoComoNaoNulo("CONFIGURACAO", "CONFERENCIACEGA");
    }
}
