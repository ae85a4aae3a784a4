/*
 * Numbers each client's TIPOMOVIMENTACAO rows by name into CODIGO. It uses a CTE on Postgres and a
 * derived table elsewhere, and both yield the same codes.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao181 extends AtualizacaoDeBancoBase {
	
	public Atualizacao181(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

	  StringBuilder sql = new StringBuilder();
		 
		 if (ddlUtil.ehBancoPostgres()) {
		
		sql.append(" WITH DADOS (IDTIPOMOVIMENTACAO, CODIGO) AS ( ");
		// ROW_NUMBER restarts at 1 per IDCLIENTE, so a client's types named Entrada and Saida get
		// 1 and 2. Rows with equal NOME get distinct numbers in no fixed order.
		sql.append("\tSELECT IDTIPOMOVIMENTACAO, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY NOME) FROM TIPOMOVIMENTACAO ");
		sql.append(" ) ");
    sql.append(" UPDATE TIPOMOVIMENTACAO SET CODIGO = (SELECT DADOS.CODIGO FROM DADOS WHERE DADOS.IDTIPOMOVIMENTACAO = TIPOMOVIMENTACAO.IDTIPOMOVIMENTACAO);  ");
    
		executor.executar(sql);
		 } else {
		sql.append(" UPDATE TIPOMOVIMENTACAO SET CODIGO = (SELECT DADOS.CODIGO FROM ( ");
		sql.append("\tSELECT IDTIPOMOVIMENTACAO, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY NOME) AS CODIGO FROM TIPOMOVIMENTACAO ");
		sql.append(" ) DADOS WHERE DADOS.IDTIPOMOVIMENTACAO = TIPOMOVIMENTACAO.IDTIPOMOVIMENTACAO) ");

		executor.executar(sql);
		 }
	}

}
