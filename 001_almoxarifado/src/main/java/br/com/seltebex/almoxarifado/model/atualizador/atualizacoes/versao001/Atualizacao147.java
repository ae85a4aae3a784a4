/*
 * Adds a nullable integer CODIGO column to UNIDADE; Atualizacao148 fills it and Atualizacao149
 * then makes it NOT NULL, so this must run first.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao147 extends AtualizacaoDeBancoBase {

    public Atualizacao147(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE UNIDADE ADD " + ddlUtil.getAddColumn() + " CODIGO INTEGER  ");

        executor.executar(sql);
    }
}
