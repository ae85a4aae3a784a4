/*
 * Fills MULTIPLICADORPRODUTO.CODIGO with a per-product sequence, ranking rows by DESCRICAO within
 * each IDPRODUTO, and shapes the SQL according to whether the database is Postgres.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao208 extends AtualizacaoDeBancoBase {

	public Atualizacao208(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		if (ddlUtil.ehBancoPostgres()) {

			sql.append(" WITH DADOS (IDMULTIPLICADORPRODUTO, CODIGO) AS ( ");
			// Example: three multipliers of one product described X, Y, Z get CODIGO 1, 2, 3, and
			// the next product starts again at 1.
			sql.append("\tSELECT IDMULTIPLICADORPRODUTO, ROW_NUMBER() OVER (PARTITION BY IDPRODUTO ORDER BY DESCRICAO) FROM MULTIPLICADORPRODUTO ");
			sql.append(" ) ");
			sql.append(" UPDATE MULTIPLICADORPRODUTO SET CODIGO = (SELECT DADOS.CODIGO FROM DADOS WHERE DADOS.IDMULTIPLICADORPRODUTO "
					+ "= MULTIPLICADORPRODUTO.IDMULTIPLICADORPRODUTO);  ");

			executor.executar(sql);

		} else {
			// The non-Postgres branch ranks rows in a derived table and matches each one by
			// IDMULTIPLICADORPRODUTO in a correlated subquery.
			sql.append(" UPDATE MULTIPLICADORPRODUTO SET CODIGO = (SELECT DADOS.CODIGO FROM ( ");
			sql.append("\tSELECT IDMULTIPLICADORPRODUTO, ROW_NUMBER() OVER (PARTITION BY IDPRODUTO ORDER BY DESCRICAO) AS CODIGO FROM MULTIPLICADORPRODUTO ");
			sql.append(" ) DADOS WHERE DADOS.IDMULTIPLICADORPRODUTO = MULTIPLICADORPRODUTO.IDMULTIPLICADORPRODUTO) ");

			executor.executar(sql);

		}

	}

}
