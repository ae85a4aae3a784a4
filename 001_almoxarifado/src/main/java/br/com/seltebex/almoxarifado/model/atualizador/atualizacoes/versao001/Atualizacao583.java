/*
 * Adds an integer column ITEM to ENTRADAPRODUTO. Atualizacao585 adds the same column to
 * SAIDAPRODUTO.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao583 extends AtualizacaoDeBancoBase {

    public Atualizacao583(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The ddlUtil.getAddColumn() fragment fills the slot after ADD. Rows already present
        // receive null, since there is no default.
        sql.append(" ALTER TABLE ENTRADAPRODUTO ADD " + ddlUtil.getAddColumn() + " ITEM INTEGER ");

        executor.executar(sql);
    }
}
