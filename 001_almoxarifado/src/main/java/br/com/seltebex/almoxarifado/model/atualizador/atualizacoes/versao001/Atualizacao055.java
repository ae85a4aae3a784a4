/*
 * Builds and runs one CREATE TABLE statement for TRANSFERENCIADEPOSITO, which holds one row per
 * transfer between two depots. The id column types come from ddlUtil.getUUID(), and the finished
 * text goes to the inherited executor in a single call. Its foreign keys point at
 * MOVIMENTOENTRADA, DEPOSITO, CENTROCUSTO and PESSOA, so those tables must already exist when this
 * step runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria a tabela de TRANSFERENCIADEPOSITO
 */
public class Atualizacao055 extends AtualizacaoDeBancoBase {

    /**
     * Takes the version this step is registered under and passes it unchanged to the base
     * constructor.
     */
    public Atualizacao055(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE TRANSFERENCIADEPOSITO ( ");
        // The result of getUUID() is appended right after the column name with no space, so the
        // text it returns has to start with its own separator for the statement to be valid.
        sql.append("	IDTRANSFERENCIADEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDMOVIMENTOENTRADA" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	NUMERO VARCHAR(100) NOT NULL, ");
        sql.append("	DATA TIMESTAMP NOT NULL, ");
        sql.append("	IDDEPOSITOORIGEM" + ddlUtil.getUUID() + " NOT NULL, ");
        // IDCENTROCUSTO is the only id column here without NOT NULL; its foreign key still checks
        // any value that is given.
        sql.append("	IDCENTROCUSTO" + ddlUtil.getUUID() + ", ");
        sql.append("	IDDEPOSITODESTINO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDPESSOARESPONSAVEL" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_TRANSFERENCIADEPOSITO PRIMARY KEY (IDTRANSFERENCIADEPOSITO), ");
        // Numbers are unique per origin depot and client: NUMERO '10' may repeat for a different
        // origin depot, but a second row with the same NUMERO, IDDEPOSITOORIGEM and IDCLIENTE is
        // rejected.
        sql.append("	CONSTRAINT AK_TRANSFERENCIADEPOSITO_01 UNIQUE (NUMERO, IDDEPOSITOORIGEM, IDCLIENTE), ");
        sql.append("	CONSTRAINT FK_TRANSDEP_MOVIENT FOREIGN KEY (IDMOVIMENTOENTRADA) REFERENCES MOVIMENTOENTRADA(IDMOVIMENTOENTRADA), ");
        sql.append("	CONSTRAINT FK_TRANSDEP_DEP_ORI FOREIGN KEY (IDDEPOSITOORIGEM) REFERENCES DEPOSITO(IDDEPOSITO), ");
        sql.append("	CONSTRAINT FK_TRANSDEP_CENTCUS FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO), ");
        sql.append("	CONSTRAINT FK_TRANSDEP_DEP_DEST FOREIGN KEY (IDDEPOSITODESTINO) REFERENCES DEPOSITO(IDDEPOSITO), ");
        sql.append("	CONSTRAINT FK_TRANSDEP_PES FOREIGN KEY (IDPESSOARESPONSAVEL) REFERENCES PESSOA(IDPESSOA) ");
        sql.append(" ); ");
        executor.executar(sql);

    }

}
