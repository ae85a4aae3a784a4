/*
 * Makes ESTOQUEDEPOSITO.ESTOQUEMEDIO NOT NULL through ddlUtil. This can succeed only once no row
 * has a null there, which the zero-fill in Atualizacao576 gives.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao577 extends AtualizacaoDeBancoBase {

    public Atualizacao577(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        ddlUtil.setarCampoComoNaoNulo("ESTOQUEDEPOSITO", "ESTOQUEMEDIO");
    }
}
