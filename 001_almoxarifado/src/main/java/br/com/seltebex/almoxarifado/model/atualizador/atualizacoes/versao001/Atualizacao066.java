/*
 * Drops the NOT NULL rule from MOVIMENTOSAIDA.IDTIPOMOVIMENTACAO through ddlUtil, matching the
 * same change on MOVIMENTOENTRADA, so rows here may store null in that column.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Ajuste individual para o campo IDTIPOMOVIMENTACAO da tabela MOVIMENTOSAIDA
 */
public class Atualizacao066 extends AtualizacaoDeBancoBase {

    public Atualizacao066(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        ddlUtil.setarCampoComoPermiteNulo("MOVIMENTOSAIDA", "IDTIPOMOVIMENTACAO");

    }

}
