/*
 * Adds SITUACAOORDEMSEPARACAO, up to 25 characters with no default, to SOLICITACAORETIRADA, so
 * existing rows start null until a later update fills it.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao734 extends AtualizacaoDeBancoBase {

    public Atualizacao734(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE SOLICITACAORETIRADA ADD " + ddlUtil.getAddColumn() + " SITUACAOORDEMSEPARACAO VARCHAR(25); ");
        executor.executar(sql);
    }
}
