/*
 * Creates table ESTOQUEDEPOSITO, which holds stock limits and a safety percentage per product,
 * deposit and client. The whole definition is built in one StringBuilder and run as a single
 * statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao571 extends AtualizacaoDeBancoBase {

    public Atualizacao571(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        sql.append(" CREATE TABLE ESTOQUEDEPOSITO( ");
        // Each id column takes its type from ddlUtil.getUUID(), appended directly after the column
        // name.
        sql.append("	IDESTOQUEDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	ESTOQUEMINIMO NUMERIC(18,4) NOT NULL, ");
        sql.append("	ESTOQUEMAXIMO NUMERIC(18,4) NOT NULL, ");
        // NUMERIC(4,2) allows two integer and two decimal digits, so 99.99 is the largest value.
        sql.append("	PERCENTUALSEGURANCA NUMERIC(4,2) NOT NULL, ");
        // All four audit columns are NOT NULL, so every insert must supply both user ids and both
        // timestamps.
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_ESTOQUEDEPOSITO PRIMARY KEY (IDESTOQUEDEPOSITO), ");
        // At most one row may exist per product, deposit and client. A second row with the same
        // three ids is rejected.
        sql.append("	CONSTRAINT AK_ESTOQUEDEPOSITO_01 UNIQUE (IDPRODUTO, IDDEPOSITO, IDCLIENTE), ");
        // These keys need DEPOSITO and PRODUTO, with those id columns, to exist before this
        // statement runs.
        sql.append("	CONSTRAINT FK_ESTOQUEDEPOSITO_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO), ");
        sql.append("	CONSTRAINT FK_ESTOQUEDEPOSITO_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
        sql.append(" ); ");

        executor.executar(sql);
    }
}
