/*
 * Creates TRANSFERENCIAPRODUTOENTRADA, which links a transfer item line to an ENTRADAPRODUTO row
 * together with the quantity taken from it, and runs it as one statement.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria a tabela de TRANSFERENCIAPRODUTOENTRADA
 */
public class Atualizacao057 extends AtualizacaoDeBancoBase {

    public Atualizacao057(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE TRANSFERENCIAPRODUTOENTRADA ( ");
        sql.append("	IDTRANSFERENCIAPRODUTOENTRADA" + ddlUtil.getUUID() + " NOT NULL, ");
        // This column references TRANSFERENCIAPRODUTO, so the table cannot be created before the
        // previous step has run.
        sql.append("	IDTRANSFERENCIAPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("	IDENTRADAPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        // Uses the same NUMERIC(14,4) scale as TRANSFERENCIAPRODUTO.QUANTIDADE, so a quantity
        // split across entries keeps four decimals.
        sql.append("	QUANTIDADEUTILIZADA NUMERIC(14,4) NOT NULL, ");
        sql.append("	CONSTRAINT PK_TRANSFERENCIAPRODUTOENTRADA PRIMARY KEY (IDTRANSFERENCIAPRODUTOENTRADA), ");
        sql.append("	CONSTRAINT FK_TRANSFPRODENT_TRANSFPRO FOREIGN KEY (IDTRANSFERENCIAPRODUTO) REFERENCES TRANSFERENCIAPRODUTO(IDTRANSFERENCIAPRODUTO), ");
        sql.append("	CONSTRAINT FK_TRANSFPRODENT_ENTRPROD FOREIGN KEY (IDENTRADAPRODUTO) REFERENCES ENTRADAPRODUTO(IDENTRADAPRODUTO) ");
        sql.append(" ); ");
        executor.executar(sql);

    }

}
