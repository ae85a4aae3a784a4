/*
 * Sets PESSOA.CPFCNPJ to VARCHAR(20), with the ALTER written for PostgreSQL or Oracle as ddlUtil
 * reports, then executed through executor.executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao317 extends AtualizacaoDeBancoBase {

    public Atualizacao317(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            // Stored CPFCNPJ values longer than 20 characters would block this type change.
            sql.append(" ALTER TABLE PESSOA  ALTER COLUMN CPFCNPJ TYPE VARCHAR(20); ");
        } else if (ddlUtil.ehBancoOracle()) {
            sql.append(" ALTER TABLE PESSOA MODIFY (CPFCNPJ VARCHAR(20)) ");
        } else {
            sql.append(" ALTER TABLE ");
        }
        executor.executar(sql);
    }

}
