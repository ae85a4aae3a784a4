/*
 * Adds IDCENTROCUSTO to SOLICITACAOPRODUTO with a foreign key to CENTROCUSTO, written separately
 * for each database. Atualizacao747 then fills it from the parent request.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao746 extends AtualizacaoDeBancoBase {

    public Atualizacao746(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            // Postgres takes the column and the named constraint as two comma-separated actions of
            // one ALTER TABLE.
            sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD COLUMN IDCENTROCUSTO " + ddlUtil.getUUID() + ", ");
            sql.append(" ADD CONSTRAINT FK_SOLIRETPROD_CENTROCUSTO FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO (IDCENTROCUSTO); ");
        } else if (ddlUtil.ehBancoOracle()) {
            // Oracle instead declares the constraint inline on the column, which needs no FOREIGN
            // KEY clause.
            sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD IDCENTROCUSTO " + ddlUtil.getUUID());
            sql.append(" CONSTRAINT FK_SOLIRETPROD_CENTROCUSTO REFERENCES CENTROCUSTO (IDCENTROCUSTO); ");
        } else {
            sql.append(" ALTER TABLE  ");
        }
        executor.executar(sql);
    }
}
