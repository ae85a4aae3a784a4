/*
 * Creates SOLICITACAOPRODUTO, whose rows are numbered by SEQUENCIA and point at a
 * SOLICITACAORETIRADA, a DEPOSITO and a PRODUTO. Each row holds a requested and an attended
 * quantity plus audit columns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao116 extends AtualizacaoDeBancoBase {
	
	public Atualizacao116(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE SOLICITACAOPRODUTO ( ");
		
		sql.append("	IDSOLICITACAOPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
		// This statement adds no foreign key for IDSOLICITACAORETIRADA; Atualizacao121 adds
		// FK_SOLIPROD_SOLIRET later.
		sql.append("	IDSOLICITACAORETIRADA" + ddlUtil.getUUID() + " NOT NULL, ");
		
		// No constraint here makes SEQUENCIA unique within a SOLICITACAORETIRADA.
		sql.append("	SEQUENCIA INTEGER NOT NULL, ");
		sql.append("	IDDEPOSITO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDPRODUTO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	QUANTIDADESOLICITADA NUMERIC(14, 4) NOT NULL, ");
		// QUANTIDADEATENDIDA is nullable while QUANTIDADESOLICITADA is required. NUMERIC(14, 4)
		// keeps four decimal places, so 12.5 is stored as 12.5000.
		sql.append("	QUANTIDADEATENDIDA NUMERIC(14, 4), ");

		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		
		sql.append("	CONSTRAINT PK_SOLICITACAOPRODUTO PRIMARY KEY (IDSOLICITACAOPRODUTO), ");
		sql.append("	CONSTRAINT FK_SOLICITACAOPRODUTO_DEPOSITO FOREIGN KEY (IDDEPOSITO) REFERENCES DEPOSITO(IDDEPOSITO), ");
		sql.append("	CONSTRAINT FK_SOLICITACAOPRODUTO_PRODUTO FOREIGN KEY (IDPRODUTO) REFERENCES PRODUTO(IDPRODUTO) ");
		
		sql.append(" ); ");	
		
		executor.executar(sql);
	}

	
}
