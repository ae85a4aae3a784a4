/*
 * Numbers each PRODUTOOCORRENCIA row within its IDPRODUTO in DESCRICAO order and stores that
 * number in CODIGO, using one SQL form for Postgres and another for all other databases.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao204 extends AtualizacaoDeBancoBase {

	public Atualizacao204(Double versaoDaAtualizacao) {
		super(versaoDaAtualizacao);
	}

	@Override
	public void processar() {

		StringBuilder sql = new StringBuilder();

		// On Postgres the UPDATE is preceded by a CTE, and the CTE's column list gives the
		// ROW_NUMBER result the name CODIGO.
		if (ddlUtil.ehBancoPostgres()) {

			sql.append(" WITH DADOS (IDPRODUTOOCORRENCIA, CODIGO) AS ( ");
			// Example: occurrences of one product described B, A, C get CODIGO 2, 1, 3, and
			// numbering restarts at 1 for each product.
			sql.append("\tSELECT IDPRODUTOOCORRENCIA, ROW_NUMBER() OVER (PARTITION BY IDPRODUTO ORDER BY DESCRICAO) FROM PRODUTOOCORRENCIA ");
			sql.append(" ) ");
			sql.append(" UPDATE PRODUTOOCORRENCIA SET CODIGO = (SELECT DADOS.CODIGO FROM DADOS WHERE DADOS.IDPRODUTOOCORRENCIA = PRODUTOOCORRENCIA.IDPRODUTOOCORRENCIA);  ");

			executor.executar(sql);

		} else {
			// Other databases rank the rows in a derived table inside a correlated subquery, so
			// ROW_NUMBER needs the explicit AS CODIGO alias there.
			sql.append(" UPDATE PRODUTOOCORRENCIA SET CODIGO = (SELECT DADOS.CODIGO FROM ( ");
			sql.append("\tSELECT IDPRODUTOOCORRENCIA, ROW_NUMBER() OVER (PARTITION BY IDPRODUTO ORDER BY DESCRICAO) AS CODIGO FROM PRODUTOOCORRENCIA ");
			sql.append(" ) DADOS WHERE DADOS.IDPRODUTOOCORRENCIA = PRODUTOOCORRENCIA.IDPRODUTOOCORRENCIA) ");

			executor.executar(sql);

		}

	}

}
