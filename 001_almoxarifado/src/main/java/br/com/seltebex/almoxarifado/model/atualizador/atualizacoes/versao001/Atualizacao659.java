/*
 * Creates MOVIMENTOENTRADADESCRICAO, the table that Atualizacao662 fills with entry-movement
 * descriptions and that Atualizacao663 references by foreign key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao659 extends AtualizacaoDeBancoBase {

    public Atualizacao659(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        sql.append(" CREATE TABLE MOVIMENTOENTRADADESCRICAO ");
        sql.append(" ( ");
        // The key and text column types come from ddlUtil rather than being written literally, so
        // the statement adapts to whatever its getters return.
        sql.append("   IDMOVIMENTOENTRADADESCRICAO" + ddlUtil.getUUID() + "NOT NULL, ");
        sql.append("   DESCRICAO" + ddlUtil.getText() + "NOT NULL, ");
        sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
        // The single-column primary key lets Atualizacao662 reuse each IDMOVIMENTOENTRADA as the
        // key of its description row.
        sql.append("   CONSTRAINT PK_MOVIMENTOENTRADADESCRICAO PRIMARY KEY (IDMOVIMENTOENTRADADESCRICAO) ");
        // The trailing semicolon is part of the string passed to executor.executar.
        sql.append(" ); ");

        executor.executar(sql);
    }

}
