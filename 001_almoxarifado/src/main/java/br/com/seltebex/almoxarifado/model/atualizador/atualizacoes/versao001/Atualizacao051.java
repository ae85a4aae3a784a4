/*
 * Creates ENTRADAPRODUTO, whose rows each point at one MOVIMENTOENTRADA and one PRODUTO, so many
 * rows can hang off one movement. It must run after the update that creates MOVIMENTOENTRADA.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao051 extends AtualizacaoDeBancoBase {

    public Atualizacao051(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }


    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        //ENTRADA DE PRODUTO
        sql.append(" CREATE TABLE ENTRADAPRODUTO ( ");
        sql.append("	IDENTRADAPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDMOVIMENTOENTRADA" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	SEQUENCIA INTEGER NOT NULL, ");
        sql.append("	IDPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        // Quantity keeps four decimal places and up to ten integer digits. The money columns keep
        // two decimals and up to twelve integer digits.
        sql.append("	QUANTIDADE NUMERIC(14, 4) NOT NULL, ");
        sql.append("	VALORUNITARIO NUMERIC(14, 2) NOT NULL, ");
        // VALORTOTAL is stored as given; no constraint here ties it to QUANTIDADE times
        // VALORUNITARIO.
        sql.append("	VALORTOTAL NUMERIC(14, 2) NOT NULL, ");
        // VALIDADE and all the lot, requisition, brand and model fields below are optional.
        sql.append("	VALIDADE TIMESTAMP, ");
        sql.append("	LOTEPRODUTO VARCHAR(250), ");
        sql.append("	LOTEREQUISICAO INTEGER, ");
        sql.append("	ITEMREQUISICAO VARCHAR(250), ");
        sql.append("	SOLICITACAO VARCHAR(250), ");
        sql.append("	MARCA VARCHAR(250), ");
        sql.append("	MODELO VARCHAR(250), ");
        // These are the same mandatory audit columns as on the movement tables.
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("	CONSTRAINT PK_ENTRADAPRODUTO PRIMARY KEY (IDENTRADAPRODUTO), ");
        sql.append("	CONSTRAINT FK_ENTPROD_MOVIENT FOREIGN KEY (IDMOVIMENTOENTRADA) REFERENCES MOVIMENTOENTRADA(IDMOVIMENTOENTRADA), ");
        sql.append("	CONSTRAINT FK_ENTRADAPRODUTO_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
        sql.append(" ); ");

        executor.executar(sql);
    }
}
