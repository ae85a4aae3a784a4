/*
 * Adds a unique constraint on UNIDADE (CODIGO, IDCLIENTE); ROW_NUMBER values from Atualizacao148
 * never repeat within one client, so the rows it numbered satisfy this constraint.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao150 extends AtualizacaoDeBancoBase {

    public Atualizacao150(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE UNIDADE ADD CONSTRAINT AK_UNIDADE_02 UNIQUE (CODIGO, IDCLIENTE); ");

        executor.executar(sql);
    }
}
