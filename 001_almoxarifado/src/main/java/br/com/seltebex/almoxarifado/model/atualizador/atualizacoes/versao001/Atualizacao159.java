/*
 * Adds a nullable integer CODIGO column to TCE_OBJETODESPESA. Atualizacao160 fills it,
 * Atualizacao161 makes it NOT NULL and Atualizacao162 makes it unique per client.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao159 extends AtualizacaoDeBancoBase {

    public Atualizacao159(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE TCE_OBJETODESPESA ADD " + ddlUtil.getAddColumn() + " CODIGO INTEGER  ");

        executor.executar(sql);
    }
}
