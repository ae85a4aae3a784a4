/*
 * Creates the table ENDERECOPRODUTO, which ties a PRODUTO to a DEPOSITO and a DEPOSITOENDERECO for
 * each client and records who created and updated each row and when. The whole statement is one
 * CREATE TABLE, with column definitions first and constraints after, sent in a single executor
 * call.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao142 extends AtualizacaoDeBancoBase {

	public Atualizacao142(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE ENDERECOPRODUTO( ");
	
		// Each id column takes its type from ddlUtil.getUUID(), appended without a space, so that
		// text must begin with a space. All nine columns are NOT NULL.
		sql.append("\tIDENDERECOPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("\tIDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("\tIDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("\tIDDEPOSITOENDERECO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("\tIDPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("\tIDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("\tDATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("\tIDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("\tDATAATUALIZACAO TIMESTAMP NOT NULL, ");
		
		sql.append("\tCONSTRAINT PK_ENDERECOPRODUTO PRIMARY KEY (IDENDERECOPRODUTO), ");
		sql.append("\tCONSTRAINT FK_ENDERECOPRODUTO_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO), ");
		sql.append("\tCONSTRAINT FK_ENDPROD_DEPEND FOREIGN KEY (IDDEPOSITOENDERECO) REFERENCES DEPOSITOENDERECO(IDDEPOSITOENDERECO), ");
		sql.append("\tCONSTRAINT FK_ENDERECOPRODUTO_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO), ");
		// The unique key allows a product only once per deposit, deposit address and client. This
		// constraint has no trailing comma because the closing parenthesis comes next.
		sql.append("\tCONSTRAINT AK_ENDERECOPRODUTO_01 UNIQUE (IDDEPOSITO, IDDEPOSITOENDERECO, IDPRODUTO, IDCLIENTE) ");
		sql.append(" ); ");
		
		executor.executar(sql);	
	}

}
