/*
 * Creates the DEPOSITOUSUARIO table, which links a DEPOSITO row to an IDUSUARIO within an
 * IDCLIENTE and carries creator and updater audit columns. One CREATE TABLE statement is assembled
 * and run through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao404 extends AtualizacaoDeBancoBase {

    public Atualizacao404(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE DEPOSITOUSUARIO( ");
        sql.append("	IDDEPOSITOUSUARIO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDUSUARIO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_DEPOSITOUSUARIO PRIMARY KEY (IDDEPOSITOUSUARIO), ");
        // Allows one row per deposit, user and client combination, so inserting the same triple a
        // second time is rejected.
        sql.append("	CONSTRAINT AK_DEPOSITOUSUARIO_01 UNIQUE (IDDEPOSITO, IDUSUARIO, IDCLIENTE), ");
        // IDDEPOSITO is the only column here with a foreign key, so DEPOSITO must exist first. No
        // constraint in this table checks the user, client or audit ids.
        sql.append("	CONSTRAINT FK_DEPOSITOUSUARIO_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO) ");
        sql.append(" );  ");
        executor.executar(sql);
    }
}
