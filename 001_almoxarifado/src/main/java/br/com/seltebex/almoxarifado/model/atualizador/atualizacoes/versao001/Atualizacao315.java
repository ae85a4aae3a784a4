/*
 * Changes FORNECEDOR.TELEFONE to VARCHAR(20), building the dialect-specific ALTER statement for
 * PostgreSQL or Oracle and sending it to executor.executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao315 extends AtualizacaoDeBancoBase {

    public Atualizacao315(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" ALTER TABLE FORNECEDOR  ALTER COLUMN TELEFONE TYPE VARCHAR(20); ");
        } else if (ddlUtil.ehBancoOracle()) {
            // Oracle allows this only if no stored TELEFONE is longer than 20 characters.
            sql.append(" ALTER TABLE FORNECEDOR MODIFY (TELEFONE VARCHAR(20)) ");
        } else {
            sql.append(" ALTER TABLE ");
        }
        executor.executar(sql);
    }

}
