/*
 * Creates PRODUTODESCRICAO in one executed statement. The table is keyed by a UUID and holds a
 * mandatory free-text description plus creator/updater audit columns.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao653 extends AtualizacaoDeBancoBase{

	public Atualizacao653(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE PRODUTODESCRICAO ");
		sql.append(" ( ");
		sql.append("   IDPRODUTODESCRICAO" + ddlUtil.getUUID() + "NOT NULL, ");
		sql.append("   DESCRICAO" + ddlUtil.getText() + "NOT NULL, ");
		sql.append("	IDUSUARIOCRIADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATACRIACAO TIMESTAMP NOT NULL, ");
		sql.append("	IDUSUARIOATUALIZADOR" + ddlUtil.getUUID() + " NOT NULL, ");
		sql.append("	DATAATUALIZACAO TIMESTAMP NOT NULL, ");
		// The next steps add a matching IDPRODUTODESCRICAO column to PRODUTO and then fill it.
		sql.append("   CONSTRAINT PK_PRODUTODESCRICAO PRIMARY KEY (IDPRODUTODESCRICAO) ");
		sql.append(" ); ");
				
		executor.executar(sql);
		
	}

}
