/*
 * Adds an integer column IDMOVIMENTO to MOVIMENTOENTRADA. Atualizacao581 adds the same column to
 * MOVIMENTOSAIDA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao580 extends AtualizacaoDeBancoBase {

    public Atualizacao580(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The ddlUtil.getAddColumn() fragment fills the slot after ADD. The column is nullable, so
        // rows already present get null.
        sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " IDMOVIMENTO INTEGER ");

        executor.executar(sql);
    }
}
