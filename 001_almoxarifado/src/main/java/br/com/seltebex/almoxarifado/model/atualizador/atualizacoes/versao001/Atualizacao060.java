/*
 * Makes MOVIMENTOENTRADA.TRANSFERENCIA NOT NULL through ddlUtil; it relies on the preceding step
 * having replaced every null with 0, since remaining null rows would block the change.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Ajuste individual para o campo TRANSFERENCIA da tabela MOVIMENTOENTRADA
 */
public class Atualizacao060 extends AtualizacaoDeBancoBase {

    public Atualizacao060(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        ddlUtil.setarCampoComoNaoNulo("MOVIMENTOENTRADA", "TRANSFERENCIA");

    }

}
