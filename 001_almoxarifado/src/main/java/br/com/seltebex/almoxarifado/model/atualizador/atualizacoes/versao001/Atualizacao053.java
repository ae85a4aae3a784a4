/*
 * Creates SAIDAPRODUTO, whose rows each tie one MOVIMENTOSAIDA to one PRODUTO with a quantity and
 * values. It must run after the update that creates MOVIMENTOSAIDA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao053 extends AtualizacaoDeBancoBase {

    public Atualizacao053(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }


    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        //SAIDA DE PRODUTO
        sql.append(" CREATE TABLE SAIDAPRODUTO ( ");
        sql.append("	IDSAIDAPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDMOVIMENTOSAIDA" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	SEQUENCIA INTEGER NOT NULL, ");
        sql.append("	IDPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        // Precision is the same as in ENTRADAPRODUTO: four decimals on quantity and two on the
        // money columns.
        sql.append("	QUANTIDADE NUMERIC(14, 4) NOT NULL, ");
        sql.append("	VALORUNITARIO NUMERIC(14, 2) NOT NULL, ");
        // VALORTOTAL is a stored column, with no constraint linking it to quantity and unit value.
        sql.append("	VALORTOTAL NUMERIC(14, 2) NOT NULL, ");
        // Unlike ENTRADAPRODUTO, this table has no VALIDADE or LOTEPRODUTO column; the
        // requisition, brand and model fields that remain are optional.
        sql.append("	LOTEREQUISICAO INTEGER, ");
        sql.append("	ITEMREQUISICAO VARCHAR(250), ");
        sql.append("	SOLICITACAO VARCHAR(250), ");
        sql.append("	MARCA VARCHAR(250), ");
        sql.append("	MODELO VARCHAR(250), ");
        // The audit columns follow the same mandatory pattern as in the other new tables.
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_SAIDAPRODUTO PRIMARY KEY (IDSAIDAPRODUTO), ");
        sql.append("	CONSTRAINT FK_SAIDAPRODUTO_MOVIMENTOSAIDA FOREIGN KEY (IDMOVIMENTOSAIDA) REFERENCES MOVIMENTOSAIDA(IDMOVIMENTOSAIDA), ");
        sql.append("	CONSTRAINT FK_SAIDAPRODUTO_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
        sql.append(" ); ");

        executor.executar(sql);
    }
}
