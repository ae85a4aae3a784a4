/*
 * Creates REGISTRORECEPCAO, a per-client record with integer TIPO and STATUS fields, a timestamp
 * and a remote address, keyed by a UUID.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao151 extends AtualizacaoDeBancoBase {

    public Atualizacao151(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE REGISTRORECEPCAO ( ");
        sql.append("\tIDREGISTRORECEPCAO"  + ddlUtil.getUUID() +  " NOT NULL, ");
        sql.append("\tIDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tTIPO INTEGER NOT NULL, ");
        sql.append("\tSTATUS INTEGER NOT NULL, ");
        sql.append("\tDATA TIMESTAMP NOT NULL, ");
        // The remote address must fit in 500 characters, and every column here is NOT NULL, so
        // each insert has to supply all six values.
        sql.append("\tENDERECOREMOTO VARCHAR(500) NOT NULL, ");
        sql.append("\tCONSTRAINT PK_REGISTRORECEPCAO PRIMARY KEY (IDREGISTRORECEPCAO) ");
        sql.append(" ); ");

        executor.executar(sql);
    }
}
