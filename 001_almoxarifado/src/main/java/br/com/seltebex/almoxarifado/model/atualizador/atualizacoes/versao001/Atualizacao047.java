/*
 * Marks FORNECEDOR.CNPJ as NOT NULL through ddlUtil. It relies on the previous update having
 * filled the CNPJ values that were null.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao047 extends AtualizacaoDeBancoBase {

    public Atualizacao047(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar(){

        ddlUtil.setarCampoComoNaoNulo("FORNECEDOR", "CNPJ");
    }
}
