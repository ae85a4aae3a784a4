/*
 * Creates the INVENTARIO table in one CREATE TABLE statement. Each row ties a DEPOSITO and a
 * PRODUTO to a NUMERO that is unique per IDCLIENTE, and holds saldo and date columns plus creator
 * and updater audit columns. The table has a primary key, a unique key and foreign keys to
 * DEPOSITO and PRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao111 extends AtualizacaoDeBancoBase {
	
	public Atualizacao111(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		
		sql.append(" CREATE TABLE INVENTARIO ( ");
		
		// No space follows the column name here, so the type text comes entirely from
		// ddlUtil.getUUID().
		sql.append("	IDINVENTARIO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL,	 ");

		sql.append("	NUMERO INTEGER NOT NULL, ");
		sql.append("	DATAABERTO TIMESTAMP NOT NULL, ");
		sql.append("	DESCRICAO VARCHAR(250) NOT NULL, ");
		sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
		
		sql.append("	SALDOLANCADO NUMERIC(14,4) NOT NULL, ");
		// SALDOVERIFICADO, DIFERENCA and DATAFECHADO are nullable, unlike SALDOLANCADO, so a row
		// can be inserted before they are known.
		sql.append("	SALDOVERIFICADO NUMERIC(14,4), ");
		sql.append("	DIFERENCA NUMERIC(14,4), ");
		
		sql.append("	DATAFECHADO TIMESTAMP, ");
		
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		
		sql.append("	CONSTRAINT PK_INVENTARIO PRIMARY KEY (IDINVENTARIO), ");
		
		// NUMERO is unique per IDCLIENTE, not across the whole table.
		sql.append("	CONSTRAINT AK_INVENTARIO_01 UNIQUE (NUMERO, IDCLIENTE), ");
		sql.append("	CONSTRAINT FK_INVENTARIO_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO), ");
		sql.append("	CONSTRAINT FK_INVENTARIO_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
		
		sql.append(" ); ");		
		
		executor.executar(sql);
	}

	
}
