/*
 * Makes MOVIMENTOSAIDA.TRANSFERENCIA NOT NULL through ddlUtil, which depends on the preceding step
 * having already replaced every null in that column with 0.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Ajuste individual para o campo TRANSFERENCIA da tabela MOVIMENTOSAIDA
 */
public class Atualizacao065 extends AtualizacaoDeBancoBase {

    public Atualizacao065(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        ddlUtil.setarCampoComoNaoNulo("MOVIMENTOSAIDA", "TRANSFERENCIA");

    }

}
