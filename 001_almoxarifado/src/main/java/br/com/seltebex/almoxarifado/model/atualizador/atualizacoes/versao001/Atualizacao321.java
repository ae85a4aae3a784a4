/*
 * Widens the PESSOA table's CEP column to VARCHAR(15) as a database update, picking the statement
 * by which database ddlUtil reports, then running it through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao321 extends AtualizacaoDeBancoBase {

    public Atualizacao321(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // Postgres changes a column type with ALTER COLUMN ... TYPE, while Oracle uses MODIFY, so
        // each needs its own statement.
        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" ALTER TABLE PESSOA  ALTER COLUMN CEP TYPE VARCHAR(15); ");
        } else if (ddlUtil.ehBancoOracle()) {
            sql.append(" ALTER TABLE PESSOA MODIFY (CEP VARCHAR(15)) ");
        } else {
            sql.append(" ALTER TABLE ");
        }
        executor.executar(sql);
    }

}
