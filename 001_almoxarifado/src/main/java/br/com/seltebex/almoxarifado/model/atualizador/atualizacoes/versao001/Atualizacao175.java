/*
 * Fills CENTROCUSTO.CODIGO with a per-client sequence ordered by name, choosing the SQL form by
 * database. Atualizacao176 and Atualizacao177 can then require the column to be non-null and
 * unique.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao175 extends AtualizacaoDeBancoBase {

	public Atualizacao175(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

	  StringBuilder sql = new StringBuilder();
		 
		 if (ddlUtil.ehBancoPostgres()) {
		
		sql.append(" WITH DADOS (IDCENTROCUSTO, CODIGO) AS ( ");
		// ROW_NUMBER restarts at 1 for each IDCLIENTE. One client's rows named Alfa and Beta get 1
		// and 2, and another client's only row gets 1. Rows with equal names are numbered in no
		// set order.
		sql.append("	SELECT IDCENTROCUSTO, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY NOME) FROM CENTROCUSTO ");
		sql.append(" ) ");
    sql.append(" UPDATE CENTROCUSTO SET CODIGO = (SELECT DADOS.CODIGO FROM DADOS WHERE DADOS.IDCENTROCUSTO = CENTROCUSTO.IDCENTROCUSTO);  ");
    
		executor.executar(sql);
		 } else {
		// Gives the same numbering through a derived table inside the correlated subquery, for
		// databases other than Postgres.
		sql.append(" UPDATE CENTROCUSTO SET CODIGO = (SELECT DADOS.CODIGO FROM ( ");
		sql.append("	SELECT IDCENTROCUSTO, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY NOME) AS CODIGO FROM CENTROCUSTO ");
		sql.append(" ) DADOS WHERE DADOS.IDCENTROCUSTO = CENTROCUSTO.IDCENTROCUSTO) ");

		executor.executar(sql);
		 }
	}


}
