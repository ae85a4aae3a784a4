/*
 * On PostgreSQL only, rebuilds PRODUTO.DESCRICAO with the type from ddlUtil.getText() and carries
 * the old values across. Other databases get no statement, and executar is not called.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao310 extends AtualizacaoDeBancoBase {

    public Atualizacao310(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            sql.append("ALTER TABLE PRODUTO ADD COLUMN DESCRICAO2 " + ddlUtil.getText() + "; ");
            // quote_literal wraps each value in single quotes and doubles any quotes inside before
            // the bytea cast. This copy has to run before the DROP, or the data is lost.
            sql.append("UPDATE PRODUTO SET DESCRICAO2 = quote_literal(DESCRICAO)::bytea; ");
            sql.append("ALTER TABLE PRODUTO DROP COLUMN DESCRICAO; ");
            sql.append("ALTER TABLE PRODUTO ADD COLUMN DESCRICAO " + ddlUtil.getText() + "; ");
            sql.append("UPDATE PRODUTO SET DESCRICAO = DESCRICAO2; ");
            sql.append("ALTER TABLE PRODUTO DROP COLUMN DESCRICAO2; ");
            executor.executar(sql);
        }
    }

}
