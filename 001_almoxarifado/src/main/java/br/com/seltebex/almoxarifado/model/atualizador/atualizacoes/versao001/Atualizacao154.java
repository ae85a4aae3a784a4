/*
 * Creates the CONFIGURACAO table, which holds a two-character ESTADO for each client plus creator
 * and updater audit columns, keyed by a UUID.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao154 extends AtualizacaoDeBancoBase {

    public Atualizacao154(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE CONFIGURACAO ( ");
        sql.append(" \tIDCONFIGURACAO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tIDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
        // ESTADO holds at most two characters, so longer values are rejected.
        sql.append("\tESTADO VARCHAR(2) NOT NULL, ");
        sql.append("\tIDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tDATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("\tIDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tDATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("\tCONSTRAINT PK_CONFIGURACAO PRIMARY KEY (IDCONFIGURACAO), ");
        // The unique key on IDCLIENTE allows at most one configuration row per client; a second
        // insert for the same client fails.
        sql.append(" \tCONSTRAINT AK_CONFIGURACAO_01 UNIQUE (IDCLIENTE) ");
        sql.append(" ); ");

        executor.executar(sql);
    }
}
