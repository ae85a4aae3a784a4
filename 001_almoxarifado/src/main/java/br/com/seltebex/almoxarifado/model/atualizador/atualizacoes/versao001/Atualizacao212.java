/*
 * Gives each DEPOSITO a CODIGO that numbers it among the deposits of the same IDCLIENTE in NOME
 * order, using a CTE on Postgres and a derived table on other databases.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao212 extends AtualizacaoDeBancoBase {

	public Atualizacao212(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		if (ddlUtil.ehBancoPostgres()) {

			sql.append(" WITH DADOS (IDDEPOSITO, CODIGO) AS ( ");
			// Partitioning by IDCLIENTE matches the unique key (CODIGO, IDCLIENTE) added in
			// Atualizacao214; for example, one client's deposits Norte and Sul get 1 and 2.
			sql.append("\tSELECT IDDEPOSITO, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY NOME) FROM DEPOSITO ");
			sql.append(" ) ");
			sql.append(" UPDATE DEPOSITO SET CODIGO = (SELECT DADOS.CODIGO FROM DADOS WHERE DADOS.IDDEPOSITO = DEPOSITO.IDDEPOSITO);  ");

			executor.executar(sql);

		} else {
			sql.append(" UPDATE DEPOSITO SET CODIGO = (SELECT DADOS.CODIGO FROM ( ");
			sql.append("\tSELECT IDDEPOSITO, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY NOME) AS CODIGO FROM DEPOSITO ");
			sql.append(" ) DADOS WHERE DADOS.IDDEPOSITO = DEPOSITO.IDDEPOSITO) ");

			executor.executar(sql);

		}

	}

}
