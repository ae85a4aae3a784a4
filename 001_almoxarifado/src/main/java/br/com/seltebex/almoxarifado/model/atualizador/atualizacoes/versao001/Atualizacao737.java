/*
 * On Postgres only, changes the type of PRODUTO.CODIGOCDB to VARCHAR(100). For other databases
 * nothing is appended before the builder reaches the executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao737 extends AtualizacaoDeBancoBase {

    public Atualizacao737(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        if (ddlUtil.ehBancoPostgres()) {
            sql.append(" ALTER TABLE PRODUTO ALTER COLUMN CODIGOCDB TYPE VARCHAR(100) ");
        }
        executor.executar(sql);
    }
}
