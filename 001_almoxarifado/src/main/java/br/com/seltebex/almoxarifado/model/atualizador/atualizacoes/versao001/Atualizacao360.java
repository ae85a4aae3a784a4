/*
 * Adds a nullable LOTE column of up to 250 characters to SOLICITACAOPRODUTO. There is no database
 * branch, so the same getAddColumn-based statement text is built for every database.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao360 extends AtualizacaoDeBancoBase {

    public Atualizacao360(final Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE SOLICITACAOPRODUTO ADD " + this.ddlUtil.getAddColumn() + " LOTE VARCHAR(250) ");
        this.executor.executar(sql);
    }
}
