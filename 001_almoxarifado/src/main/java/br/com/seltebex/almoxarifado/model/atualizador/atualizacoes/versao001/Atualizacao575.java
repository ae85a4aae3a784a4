/*
 * Adds a nullable ESTOQUEMEDIO column, NUMERIC(18,4), to ESTOQUEDEPOSITO, the table created in
 * Atualizacao571.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao575 extends AtualizacaoDeBancoBase {

    public Atualizacao575(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The column is nullable at this step. Atualizacao576 sets it to 0, and Atualizacao577
        // then marks it NOT NULL.
        sql.append(" ALTER TABLE ESTOQUEDEPOSITO ADD " + ddlUtil.getAddColumn() + " ESTOQUEMEDIO NUMERIC(18,4) ");

        executor.executar(sql);
    }
}
