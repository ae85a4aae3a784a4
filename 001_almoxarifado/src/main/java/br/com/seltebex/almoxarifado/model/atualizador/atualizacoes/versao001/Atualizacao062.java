/*
 * Drops the NOT NULL rule from MOVIMENTOENTRADA.IDTIPOMOVIMENTACAO through ddlUtil, so rows in
 * that table may from now on store null in this column.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Ajuste individual para o campo IDTIPOMOVIMENTACAO da tabela MOVIMENTOENTRADA
 */
public class Atualizacao062 extends AtualizacaoDeBancoBase {

    public Atualizacao062(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        ddlUtil.setarCampoComoPermiteNulo("MOVIMENTOENTRADA", "IDTIPOMOVIMENTACAO");

    }

}
