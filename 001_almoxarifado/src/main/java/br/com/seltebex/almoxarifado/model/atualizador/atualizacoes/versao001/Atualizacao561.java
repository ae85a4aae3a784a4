/*
 * Adds an integer column CODENTIDADE to MOVIMENTOSAIDA, sent as one statement through the shared
 * executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao561 extends AtualizacaoDeBancoBase {

    public Atualizacao561(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // Whatever ddlUtil.getAddColumn() returns goes between ADD and the column name. No default
        // or NOT NULL is given, so existing rows hold null.
        sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " CODENTIDADE INTEGER ");

        executor.executar(sql);
    }
}
