/*
 * Adds IDDEPOSITOPAI to DEPOSITO, typed by ddlUtil.getUUID() like the other id columns here.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao671 extends AtualizacaoDeBancoBase {

    public Atualizacao671(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // No foreign key, default or NOT NULL is added, so existing deposits start with a null
        // value and no reference is checked.
        sql.append(" ALTER TABLE DEPOSITO ADD " + ddlUtil.getAddColumn() + " IDDEPOSITOPAI " + ddlUtil.getUUID() + " ");

        executor.executar(sql);
    }

}
