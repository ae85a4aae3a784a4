/*
 * Creates TRANSFERENCIAPRODUTO, the item lines of a depot transfer, and runs it through the
 * executor as one statement. Each row points to its header in TRANSFERENCIADEPOSITO and to a
 * PRODUTO row, so this step can only run after the step that creates TRANSFERENCIADEPOSITO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria a tabela de TRANSFERENCIAPRODUTO
 */
public class Atualizacao056 extends AtualizacaoDeBancoBase {

    public Atualizacao056(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE TRANSFERENCIAPRODUTO ( ");
        sql.append("	IDTRANSFERENCIAPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDTRANSFERENCIADEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        // SEQUENCIA has no unique constraint, so the database accepts two lines of the same
        // transfer with the same sequence number.
        sql.append("	SEQUENCIA INTEGER NOT NULL, ");
        sql.append("	IDPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        // Quantities keep four decimal places while both money columns keep two; VALORTOTAL is
        // stored as given and is not computed by the database.
        sql.append("	QUANTIDADE NUMERIC(14, 4) NOT NULL, ");
        sql.append("	VALORUNITARIO NUMERIC(14, 2) NOT NULL, ");
        sql.append("	VALORTOTAL NUMERIC(14, 2) NOT NULL, ");
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_TRANSFERENCIAPRODUTO PRIMARY KEY (IDTRANSFERENCIAPRODUTO), ");
        sql.append("	CONSTRAINT FK_TRANSFPROD_TRANSFDEP FOREIGN KEY (IDTRANSFERENCIADEPOSITO) REFERENCES TRANSFERENCIADEPOSITO(IDTRANSFERENCIADEPOSITO), ");
        sql.append("	CONSTRAINT FK_TRANSFPROD_PROD FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
        sql.append(" ); ");
        executor.executar(sql);

    }

}
