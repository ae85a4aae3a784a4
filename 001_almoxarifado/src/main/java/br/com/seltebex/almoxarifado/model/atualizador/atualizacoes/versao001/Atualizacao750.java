/*
 * Adds IDCENTROCUSTOVINCULADO to SOLICITACAOPRODUTO, referencing CENTROCUSTO.IDCENTROCUSTO through
 * FK_SOLIRETPROD_CENTROCUSTOVIN, in the same way Atualizacao746 adds IDCENTROCUSTO. Atualizacao751
 * fills it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao750 extends AtualizacaoDeBancoBase {

    public Atualizacao750(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            // On Postgres the column and the constraint are two comma-separated actions of one
            // statement. The Oracle branch declares the constraint inline on the new column.
            sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD COLUMN IDCENTROCUSTOVINCULADO " + ddlUtil.getUUID() + ", ");
            sql.append(" ADD CONSTRAINT FK_SOLIRETPROD_CENTROCUSTOVIN FOREIGN KEY (IDCENTROCUSTOVINCULADO) REFERENCES CENTROCUSTO (IDCENTROCUSTO); ");
        } else if (ddlUtil.ehBancoOracle()) {
            sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD IDCENTROCUSTOVINCULADO " + ddlUtil.getUUID());
            sql.append(" CONSTRAINT FK_SOLIRETPROD_CENTROCUSTOVIN REFERENCES CENTROCUSTO (IDCENTROCUSTO); ");
        } else {
            sql.append(" ALTER TABLE  ");
        }
        executor.executar(sql);
    }
}
