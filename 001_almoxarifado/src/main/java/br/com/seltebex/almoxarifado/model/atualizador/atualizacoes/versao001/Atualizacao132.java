/*
 * Widens PRODUTO.DESCRICAO in a way that depends on the database. PostgreSQL changes the type in
 * place to VARCHAR(10000), while Oracle replaces the column with a CLOB by way of a copy column.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao132 extends AtualizacaoDeBancoBase {

	public Atualizacao132(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {
		StringBuilder sql = new StringBuilder();
		if (ddlUtil.ehBancoPostgres()) {
			sql.append(" ALTER TABLE PRODUTO ALTER COLUMN DESCRICAO TYPE VARCHAR(10000) ");			
		} else {
			if (ddlUtil.ehBancoOracle()) {	
				// On Oracle the steps run in order: add the CLOB column, copy the data into it,
				// drop the old column, then rename. This way no description is lost before the
				// copy is done.
				sql.append(" ALTER TABLE PRODUTO ADD DESCRICAO2 CLOB ");
				executor.executar(sql);
				
				sql = new StringBuilder();
				sql.append(" UPDATE PRODUTO SET DESCRICAO2 = DESCRICAO ");
				executor.executar(sql);
				
				sql = new StringBuilder();
				sql.append(" ALTER TABLE PRODUTO DROP COLUMN DESCRICAO ");
				executor.executar(sql);
				
				sql = new StringBuilder();
				// The rename is not executed here; the shared executar call at the end runs
				// whatever statement sql holds last.
				sql.append("ALTER TABLE PRODUTO RENAME COLUMN DESCRICAO2 TO DESCRICAO");
			} else {
				sql.append(" ALTER TABLE  ");				
			}			
		}
		executor.executar(sql);
	}

}
