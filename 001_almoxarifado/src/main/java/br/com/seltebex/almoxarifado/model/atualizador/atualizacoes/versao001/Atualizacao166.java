/*
 * Numbers DERIVACAOCOMPONENTE.CODIGO by SIGLA within each client and parent component. It uses a
 * CTE on Postgres and a derived table on other databases, and each feeds a correlated subquery
 * that sets the code row by row.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao166 extends AtualizacaoDeBancoBase {

    public Atualizacao166(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();

        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" WITH DADOS (IDDERIVACAOCOMPONENTE, CODIGO) AS ( ");
            // Null parents form one partition per client: a client's root components with SIGLA A
            // and B get 1 and 2, and the children of each parent start again at 1. Ties on SIGLA
            // get distinct numbers in no fixed order.
            sql.append("\tSELECT IDDERIVACAOCOMPONENTE, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE, IDDERIVACAOCOMPONENTEPAI ORDER BY SIGLA) FROM DERIVACAOCOMPONENTE ");
            sql.append(" ) ");
            sql.append(" UPDATE DERIVACAOCOMPONENTE SET CODIGO = (SELECT DADOS.CODIGO FROM DADOS WHERE DADOS.IDDERIVACAOCOMPONENTE = DERIVACAOCOMPONENTE.IDDERIVACAOCOMPONENTE);  ");

            executor.executar(sql);
        } else {
            sql.append(" UPDATE DERIVACAOCOMPONENTE SET CODIGO = (SELECT DADOS.CODIGO FROM ( ");
            sql.append("\tSELECT IDDERIVACAOCOMPONENTE, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE, IDDERIVACAOCOMPONENTEPAI ORDER BY SIGLA) AS CODIGO FROM DERIVACAOCOMPONENTE ");
            sql.append(" ) DADOS WHERE DADOS.IDDERIVACAOCOMPONENTE = DERIVACAOCOMPONENTE.IDDERIVACAOCOMPONENTE) ");

            executor.executar(sql);
        }

    }
}
