/*
 * Lets SOLICITACAORETIRADA.IDPESSOASOLICITANTE hold null, with Postgres and Oracle each getting
 * their own syntax.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao749 extends AtualizacaoDeBancoBase {

    public Atualizacao749(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        if (ddlUtil.ehBancoPostgres()) {
            // Postgres drops the NOT NULL attribute, and Oracle's MODIFY with NULL does the same.
            // Existing values are kept in both cases.
            sql.append(" ALTER TABLE SOLICITACAORETIRADA ALTER COLUMN IDPESSOASOLICITANTE DROP NOT NULL; ");
        } else if (ddlUtil.ehBancoOracle()) {
            sql.append(" ALTER TABLE SOLICITACAORETIRADA MODIFY (IDPESSOASOLICITANTE NULL); ");
        } else {
            sql.append(" ALTER TABLE  ");
        }

        executor.executar(sql);
    }
}
