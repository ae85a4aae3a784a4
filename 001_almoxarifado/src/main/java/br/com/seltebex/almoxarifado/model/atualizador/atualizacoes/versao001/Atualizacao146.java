/*
 * Creates the ENDERECOENTRADAPRODUTO table, which links one ENDERECOPRODUTO row to one
 * ENTRADAPRODUTO row per client, and runs the assembled DDL through the inherited executor in a
 * single call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao146 extends AtualizacaoDeBancoBase {

    public Atualizacao146(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" CREATE TABLE ENDERECOENTRADAPRODUTO ( ");
        // Each UUID column's type comes from ddlUtil.getUUID(), appended straight after the column
        // name, so that helper's text supplies both the type and the separating space.
        sql.append("\tIDENDERECOENTRADAPRODUTO"  + ddlUtil.getUUID() +  " NOT NULL, ");
        sql.append("\tIDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tIDENDERECOPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tIDENTRADAPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tIDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tDATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("\tIDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
        sql.append("\tDATAATUALIZACAO TIMESTAMP NOT NULL, ");
        sql.append("\tCONSTRAINT PK_ENDERECOENTRADAPRODUTO PRIMARY KEY (IDENDERECOENTRADAPRODUTO), ");
        // At most one link can exist for each combination of address, entry and client; inserting
        // the same triple a second time fails.
        sql.append("\tCONSTRAINT AK_ENDERECOENTRADAPRODUTO_01 UNIQUE (IDENDERECOPRODUTO, IDENTRADAPRODUTO, IDCLIENTE), ");
        sql.append("\tCONSTRAINT FK_ENDENTPROD_ENDPROD FOREIGN KEY (IDENDERECOPRODUTO) REFERENCES ENDERECOPRODUTO(IDENDERECOPRODUTO), ");
        sql.append("\tCONSTRAINT FK_ENDENTPROD_ENTPROD FOREIGN KEY (IDENTRADAPRODUTO) REFERENCES ENTRADAPRODUTO(IDENTRADAPRODUTO) ");
        sql.append(" ); ");

        executor.executar(sql);
    }
}
