/*
 * Creates the CENTROCUSTOPAPEL table, which links a CENTROCUSTO row with a papel and a cliente and
 * adds creator and updater audit columns, in one DDL statement passed to executor.executar.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao309 extends AtualizacaoDeBancoBase {

    public Atualizacao309(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE CENTROCUSTOPAPEL( ");
        // Each key column takes its type from ddlUtil.getUUID(), which is joined right after the
        // name with no space, so that fragment must start with its own separator.
        sql.append("\tIDCENTROCUSTOPAPEL" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tIDCENTROCUSTO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tIDPAPEL" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tIDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tIDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tDATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("\tIDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tDATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("\tCONSTRAINT PK_CENTROCUSTOPAPEL PRIMARY KEY (IDCENTROCUSTOPAPEL), ");
        // Only one row may exist for each IDCENTROCUSTO, IDPAPEL and IDCLIENTE combination, so a
        // duplicate triple is rejected.
        sql.append("\tCONSTRAINT AK_CENTROCUSTOPAPEL_01 UNIQUE (IDCENTROCUSTO, IDPAPEL, IDCLIENTE), ");
        // Only IDCENTROCUSTO references another table, so CENTROCUSTO must already exist when this
        // runs.
        sql.append("\tCONSTRAINT FK_CENTCUSTPAPEL_CENTCUST FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO) ");
        sql.append(" ); ");
        executor.executar(sql);

    }

}
