/*
 * Adds integer column TRANSFERENCIA to MOVIMENTOENTRADA without NOT NULL, so existing rows get
 * null there; the next steps fill those rows with 0 and then make the column NOT NULL.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria a coluna TRANSFERENCIA na tabela MOVIMENTOENTRADA
 */
public class Atualizacao058 extends AtualizacaoDeBancoBase {

    public Atualizacao058(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " TRANSFERENCIA INTEGER ");
        executor.executar(sql);

    }

}
