/*
 * Creates DEVOLUCAODEPOSITO, whose rows each carry a required IDTRANSFERENCIADEPOSITO, and runs it
 * as a single statement through the executor. Its columns match the transfer table as it stands
 * after the previous steps, including a required IDTIPOMOVIMENTACAO. Its foreign keys need
 * DEPOSITO, PESSOA, CENTROCUSTO and TIPOMOVIMENTACAO to exist already.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria a tabela de DEVOLUCAODEPOSITO
 */
public class Atualizacao072 extends AtualizacaoDeBancoBase {

    public Atualizacao072(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE DEVOLUCAODEPOSITO ( ");
        sql.append("	IDDEVOLUCAODEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDTRANSFERENCIADEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	NUMERO VARCHAR(100) NOT NULL, ");
        sql.append("	DATA TIMESTAMP NOT NULL, ");
        sql.append("	IDDEPOSITOORIGEM" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDDEPOSITODESTINO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDPESSOARESPONSAVEL" + ddlUtil.getUUID() + " NOT NULL, ");
        // As in TRANSFERENCIADEPOSITO, IDCENTROCUSTO is the only id column left nullable.
        sql.append("	IDCENTROCUSTO" + ddlUtil.getUUID() + ", ");
        sql.append("	IDTIPOMOVIMENTACAO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_DEVOLUCAODEPOSITO PRIMARY KEY (IDDEVOLUCAODEPOSITO), ");
        // Numbers are unique per transfer and client: NUMERO '1' can be reused under another
        // transfer, but repeating all three values in a second row is rejected.
        sql.append("	CONSTRAINT AK_DEVOLUCAODEPOSITO_01 UNIQUE (NUMERO, IDTRANSFERENCIADEPOSITO, IDCLIENTE), ");
        // Both depot columns reference DEPOSITO through separately named keys, and each must match
        // an existing depot.
        sql.append("	CONSTRAINT FK_DEVDEP_DEP_ORI FOREIGN KEY (IDDEPOSITOORIGEM) REFERENCES DEPOSITO(IDDEPOSITO), ");
        sql.append("	CONSTRAINT FK_DEVDEP_DEP_DEST FOREIGN KEY (IDDEPOSITODESTINO) REFERENCES DEPOSITO(IDDEPOSITO), ");
        sql.append("	CONSTRAINT FK_DEVOLUCAODEPOSITO_PESSOA FOREIGN KEY (IDPESSOARESPONSAVEL) REFERENCES PESSOA(IDPESSOA), ");
        sql.append("	CONSTRAINT FK_DEVDEP_CENTCUST FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO), ");
        sql.append("	CONSTRAINT FK_DEVDEP_TPMOVI FOREIGN KEY (IDTIPOMOVIMENTACAO) REFERENCES TIPOMOVIMENTACAO(IDTIPOMOVIMENTACAO) ");
        sql.append(" ); ");
        executor.executar(sql);

    }

}
