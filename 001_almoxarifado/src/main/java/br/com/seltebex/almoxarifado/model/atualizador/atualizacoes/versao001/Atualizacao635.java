/*
 * Creates REGISTROTRANSMISSAO in a single executed statement. It has a UUID key, a client id, a
 * name, a status, a timestamp, a free-text message and an optional product id.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao635 extends AtualizacaoDeBancoBase{

	public Atualizacao635(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE REGISTROTRANSMISSAO ( ");
		sql.append("	IDREGISTROTRANSMISSAO" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	IDCLIENTE" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	NOME VARCHAR(250) NOT NULL, ");
		sql.append("	STATUS VARCHAR(250) NOT NULL, ");
		sql.append("	DATA TIMESTAMP NOT NULL, ");
		// MENSAGEM and IDPRODUTO have no NOT NULL, so rows may leave them empty. Unlike
		// INTEGRACAO, this table has no unique key besides the primary key.
		sql.append("	MENSAGEM " + ddlUtil.getText() + ", ");
		sql.append("	IDPRODUTO" + ddlUtil.getUUID() + ", ");
		sql.append("	CONSTRAINT PK_REGISTROTRANSMISSAO PRIMARY KEY (IDREGISTROTRANSMISSAO) ");
		sql.append(" ); ");
		
		executor.executar(sql);
		
	}

}
