/*
 * Lets solicitacaoretirada.idcentrocusto hold null, using DROP NOT NULL on Postgres and MODIFY
 * with NULL on Oracle.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao743 extends AtualizacaoDeBancoBase {

    public Atualizacao743(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        if (ddlUtil.ehBancoPostgres()) {
            // After this, requests may lack a cost centre. Atualizacao747 copies the value to
            // product lines only from requests where it is set.
            sql.append(" ALTER TABLE solicitacaoretirada ALTER COLUMN idcentrocusto DROP NOT NULL; ");
        } else if (ddlUtil.ehBancoOracle()) {
            sql.append(" ALTER TABLE solicitacaoretirada MODIFY (idcentrocusto NULL); ");
        } else {
            sql.append(" ALTER TABLE  ");
        }

        executor.executar(sql);
    }
}
