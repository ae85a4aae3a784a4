/*
 * Adds a DESCRICAO column to MOVIMENTOSAIDA, the same way the entry-movement column is added.
 * Postgres gets VARCHAR(10000) through the getAddColumn fragment, and Oracle gets a CLOB.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao359 extends AtualizacaoDeBancoBase {

    public Atualizacao359(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        if (this.ddlUtil.ehBancoPostgres()) {
            // VARCHAR(10000) limits the Postgres column to 10000 characters, while the Oracle CLOB
            // declares no such length.
            sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + this.ddlUtil.getAddColumn() + " DESCRICAO VARCHAR(10000); ");
        } else if (this.ddlUtil.ehBancoOracle()) {
            sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD DESCRICAO CLOB ");
        } else {
            sql.append(" ALTER TABLE ");
        }
        this.executor.executar(sql);
    }
}
