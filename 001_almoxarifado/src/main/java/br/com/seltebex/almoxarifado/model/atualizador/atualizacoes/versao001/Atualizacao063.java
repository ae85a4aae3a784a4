/*
 * Adds integer column TRANSFERENCIA to MOVIMENTOSAIDA without NOT NULL, like the same change on
 * MOVIMENTOENTRADA; the following steps set nulls to 0 and then make it NOT NULL.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria a coluna TRANSFERENCIA na tabela MOVIMENTOSAIDA
 */
public class Atualizacao063 extends AtualizacaoDeBancoBase {

    public Atualizacao063(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " TRANSFERENCIA INTEGER ");
        executor.executar(sql);

    }

}
