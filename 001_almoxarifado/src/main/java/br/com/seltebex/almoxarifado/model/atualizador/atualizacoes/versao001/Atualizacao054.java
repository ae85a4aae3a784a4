/*
 * Creates SAIDAPRODUTOENTRADA, a link table in which each row joins one SAIDAPRODUTO to one
 * ENTRADAPRODUTO with the quantity used. Both of those tables must exist before this update runs.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao054 extends AtualizacaoDeBancoBase {

    public Atualizacao054(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }


    @Override
    public void processar(){

        StringBuilder sql = new StringBuilder();

        //SAIDA DE PRODUTO ENTRADA
        sql.append(" CREATE TABLE SAIDAPRODUTOENTRADA ( ");
        sql.append("	IDSAIDAPRODUTOENTRADA" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDSAIDAPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDENTRADAPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        // There is no unique key on the pair, so one SAIDAPRODUTO row can link to several
        // ENTRADAPRODUTO rows. For example, a quantity of 5 could be stored as 3 from one entry
        // row and 2 from another.
        sql.append("	QUANTIDADEUTILIZADA NUMERIC(14,4) NOT NULL, ");
        sql.append("	CONSTRAINT PK_SAIDAPRODUTOENTRADA PRIMARY KEY (IDSAIDAPRODUTOENTRADA), ");
        sql.append("	CONSTRAINT FK_SAIPRODENT_SAIPROD FOREIGN KEY (IDSAIDAPRODUTO) REFERENCES SAIDAPRODUTO(IDSAIDAPRODUTO), ");
        sql.append("	CONSTRAINT FK_SAIPRODENT_ENTPROD FOREIGN KEY (IDENTRADAPRODUTO) REFERENCES ENTRADAPRODUTO(IDENTRADAPRODUTO) ");
        sql.append(" ); ");

        executor.executar(sql);
    }
}
