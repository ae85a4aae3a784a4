/*
 * Adds an integer column IDEMPENHO to MOVIMENTOSAIDA, sent as one statement through the shared
 * executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao563 extends AtualizacaoDeBancoBase {

    public Atualizacao563(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The ddlUtil.getAddColumn() fragment sits between ADD and the name. Without a default or
        // NOT NULL, existing rows receive null.
        sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " IDEMPENHO INTEGER ");

        executor.executar(sql);
    }
}
