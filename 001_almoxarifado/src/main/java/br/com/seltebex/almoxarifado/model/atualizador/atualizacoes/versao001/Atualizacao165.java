/*
 * Adds a nullable integer CODIGO column to DERIVACAOCOMPONENTE. Atualizacao166 fills it,
 * Atualizacao167 makes it NOT NULL and Atualizacao168 makes it unique per client and parent.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao165 extends AtualizacaoDeBancoBase {

    public Atualizacao165(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE DERIVACAOCOMPONENTE ADD " + ddlUtil.getAddColumn() + " CODIGO INTEGER  ");

        executor.executar(sql);

    }
}
