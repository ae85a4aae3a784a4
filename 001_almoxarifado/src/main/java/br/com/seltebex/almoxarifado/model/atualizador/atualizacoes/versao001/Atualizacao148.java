/*
 * Fills UNIDADE.CODIGO with a per-client sequence ordered by SIGLA, using a CTE on Postgres and a
 * derived table elsewhere; both branches compute the same numbers.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao148 extends AtualizacaoDeBancoBase {

    public Atualizacao148(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();

        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" WITH DADOS (IDUNIDADE, CODIGO) AS ( ");
            // Numbering restarts for each client: one client's units CX, KG and UN get 1, 2 and 3,
            // and another client's first unit by SIGLA gets 1 again; equal SIGLA values receive
            // distinct numbers in no fixed order.
            sql.append("\tSELECT IDUNIDADE, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY SIGLA) FROM UNIDADE ");
            sql.append(" ) ");
            sql.append(" UPDATE UNIDADE SET CODIGO = (SELECT DADOS.CODIGO FROM DADOS WHERE DADOS.IDUNIDADE = UNIDADE.IDUNIDADE)  ");

            executor.executar(sql);
        } else {
            sql.append(" UPDATE UNIDADE SET CODIGO = (SELECT DADOS.CODIGO FROM ( ");
            sql.append("\tSELECT IDUNIDADE, ROW_NUMBER() OVER (PARTITION BY IDCLIENTE ORDER BY SIGLA) AS CODIGO FROM UNIDADE ");
            sql.append(" ) DADOS WHERE DADOS.IDUNIDADE = UNIDADE.IDUNIDADE) ");

            executor.executar(sql);
        }

    }
}
