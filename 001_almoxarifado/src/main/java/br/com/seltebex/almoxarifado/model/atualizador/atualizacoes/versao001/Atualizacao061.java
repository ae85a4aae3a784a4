/*
 * Drops the NOT NULL rule from MOVIMENTOENTRADA.IDFORNECEDOR through ddlUtil, so rows in that
 * table may from now on leave this column empty.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Ajuste individual para o campo IDFORNECEDOR da tabela MOVIMENTOENTRADA
 */
public class Atualizacao061 extends AtualizacaoDeBancoBase {

    public Atualizacao061(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        ddlUtil.setarCampoComoPermiteNulo("MOVIMENTOENTRADA", "IDFORNECEDOR");

    }

}
