/*
 * Creates MOVIMENTOENTRADAXMLNOTA to receive the XML held in MOVIMENTOENTRADA.XMLNOTA;
 * Atualizacao668 fills it and Atualizacao669 references it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao665 extends AtualizacaoDeBancoBase {

    public Atualizacao665(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        sql.append(" CREATE TABLE MOVIMENTOENTRADAXMLNOTA ");
        sql.append(" ( ");
        sql.append("   IDMOVIMENTOENTRADAXMLNOTA" + ddlUtil.getUUID() + "NOT NULL, ");
        // XMLNOTA is typed by ddlUtil.getBlob() and is NOT NULL, so only movements whose XML is
        // present can be copied, as Atualizacao668 filters.
        sql.append("   XMLNOTA" + ddlUtil.getBlob() + "NOT NULL, ");
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("   CONSTRAINT PK_MOVIMENTOENTRADAXMLNOTA PRIMARY KEY (IDMOVIMENTOENTRADAXMLNOTA) ");
        // The trailing semicolon is part of the string sent to executor.executar.
        sql.append(" ); ");

        executor.executar(sql);
    }

}
