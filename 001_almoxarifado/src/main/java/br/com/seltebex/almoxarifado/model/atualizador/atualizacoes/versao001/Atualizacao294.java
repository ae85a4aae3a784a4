/*
 * Schema update that creates table CENTROCUSTOUSUARIO, linking a cost center to a user and a
 * client. It also records who created and who last updated each row, and when. Column types for
 * ids come from ddlUtil.getUUID(), and the whole CREATE TABLE is built in one StringBuilder and
 * run through executor in a single call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao294 extends AtualizacaoDeBancoBase{

	public Atualizacao294(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);  
    }

    @Override
    public void processar() {

    	StringBuilder sql = new StringBuilder();
    	
        sql.append(" CREATE TABLE CENTROCUSTOUSUARIO( ");
        
        // getUUID() is appended straight after the column name with no space added here, so the
        // type text it returns must begin with a separator for the DDL to parse.
        sql.append("\tIDCENTROCUSTOUSUARIO" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("\tIDCENTROCUSTO"        + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("\tIDUSUARIO"            + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("\tIDCLIENTE"            + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("\tIDUSUARIOCRIADOR"     + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("\tDATACRIACAO TIMESTAMP NOT NULL, ");
        sql.append("\tIDUSUARIOATUALIZADOR" + ddlUtil.getUUID() +" NOT NULL, ");
        sql.append("\tDATAATUALIZACAO TIMESTAMP NOT NULL, ");
        // IDCENTROCUSTOUSUARIO is the row's own key, separate from the three linked ids.
        sql.append("\tCONSTRAINT PK_CENTROCUSTOUSUARIO PRIMARY KEY (IDCENTROCUSTOUSUARIO), ");    	
        // A second row with the same IDCENTROCUSTO, IDUSUARIO and IDCLIENTE is rejected, so each
        // center, user and client combination appears at most once.
        sql.append("\tCONSTRAINT AK_CENTROCUSTOUSUARIO_01 UNIQUE (IDCENTROCUSTO, IDUSUARIO, IDCLIENTE), ");
        // IDCENTROCUSTO is the one column given a foreign key in this statement, so inserts must
        // name an existing CENTROCUSTO row.
        sql.append("\tCONSTRAINT FK_CENTCUSTUSU_CENTCUST FOREIGN KEY (IDCENTROCUSTO) REFERENCES CENTROCUSTO(IDCENTROCUSTO) ");
        sql.append(" );  ");

        executor.executar(sql);      
    	
    }
	
	
	
}
