/*
 * Adds an integer column CODLOTE to ENTRADAPRODUTO. Atualizacao584 adds the same column to
 * SAIDAPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao582 extends AtualizacaoDeBancoBase {

    public Atualizacao582(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The ddlUtil.getAddColumn() fragment goes between ADD and the column. The column is
        // nullable with no default, so old rows read null.
        sql.append(" ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn() + " CODLOTE INTEGER ");

        executor.executar(sql);
    }
}
