/*
 * Numbers each client's FORNECEDOR rows into CODIGO by NOMEFANTASIA, using a CTE on Postgres and a
 * correlated derived table on other databases.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao190 extends AtualizacaoDeBancoBase {

	public Atualizacao190(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {


	  StringBuilder sql = new StringBuilder();
		 
		 if (ddlUtil.ehBancoPostgres()) {
		
		sql.append(" WITH DADOS (IDFORNECEDOR, CODIGO) AS ( ");
		// ROW_NUMBER restarts per IDCLIENTE, so suppliers named Alfa, Beta and Gama under one
		// client get 1, 2 and 3. Ties in NOMEFANTASIA are numbered in no set order.
		sql.append("	SELECT IDFORNECEDOR, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY NOMEFANTASIA) FROM FORNECEDOR ");
		sql.append(" ) ");
    sql.append(" UPDATE FORNECEDOR SET CODIGO = (SELECT DADOS.CODIGO FROM DADOS WHERE DADOS.IDFORNECEDOR = FORNECEDOR.IDFORNECEDOR);  ");
    
		executor.executar(sql);
		 } else {
		sql.append(" UPDATE FORNECEDOR SET CODIGO = (SELECT DADOS.CODIGO FROM ( ");
		sql.append("	SELECT IDFORNECEDOR, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY NOMEFANTASIA) AS CODIGO FROM FORNECEDOR ");
		sql.append(" ) DADOS WHERE DADOS.IDFORNECEDOR = FORNECEDOR.IDFORNECEDOR) ");

		executor.executar(sql);
		 }
	}

	
}
