/*
 * Creates the DEPOSITOPAPEL table, which ties a DEPOSITO row to an IDPAPEL and an IDCLIENTE and
 * carries creator and updater ids with their timestamps. The whole CREATE TABLE text is built in
 * one StringBuilder and passed once to the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao403 extends AtualizacaoDeBancoBase {

    public Atualizacao403(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE DEPOSITOPAPEL( ");
        // Each id column's type comes from ddlUtil.getUUID(), appended with no space after the
        // column name, so any separator has to be part of the returned text.
        sql.append("	IDDEPOSITOPAPEL" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDPAPEL" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_DEPOSITOPAPEL PRIMARY KEY (IDDEPOSITOPAPEL), ");
        sql.append("	CONSTRAINT AK_DEPOSITOPAPEL_01 UNIQUE (IDDEPOSITOPAPEL, IDPAPEL, IDCLIENTE), ");
        // Only IDDEPOSITO gets a foreign key, so DEPOSITO must already exist when this runs.
        sql.append("	CONSTRAINT FK_DEPOSITOPAPEL_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO) ");
        sql.append(" ); ");
        executor.executar(sql);
    }
}
