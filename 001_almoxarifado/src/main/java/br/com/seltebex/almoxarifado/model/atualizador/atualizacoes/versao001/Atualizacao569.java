/*
 * Changes PRODUTO.ESTOQUEMINIMO to NUMERIC(18, 4). The statement text is chosen by the database
 * type ddlUtil reports, then passed to the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao569 extends AtualizacaoDeBancoBase {

    public Atualizacao569(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // Postgres takes ALTER COLUMN ... TYPE, while Oracle takes MODIFY with the column in
        // parentheses. With NUMERIC(18, 4), 4 of the 18 digits are decimals, so the largest value
        // is 99999999999999.9999.
        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" ALTER TABLE PRODUTO ALTER COLUMN ESTOQUEMINIMO TYPE NUMERIC(18, 4); ");
        } else if (ddlUtil.ehBancoOracle()) {
            sql.append(" ALTER TABLE PRODUTO MODIFY (ESTOQUEMINIMO NUMERIC(18, 4)) ");
        } else {
            sql.append(" ALTER TABLE  ");
        }

        executor.executar(sql);
    }
}
