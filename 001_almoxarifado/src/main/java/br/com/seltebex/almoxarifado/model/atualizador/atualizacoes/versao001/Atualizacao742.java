/*
 * Adds two nullable columns to MOVIMENTOSAIDA: DEPOSITOCONSUMIDORFINAL, text up to 150 characters,
 * and DTNASCCONSUMIDORFINAL, a TIMESTAMP. Both go in one executor call, separated by semicolons.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao742 extends AtualizacaoDeBancoBase {

    public Atualizacao742(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " DEPOSITOCONSUMIDORFINAL VARCHAR(150); ");
        sql.append(" ALTER TABLE MOVIMENTOSAIDA ADD " + ddlUtil.getAddColumn() + " DTNASCCONSUMIDORFINAL TIMESTAMP; ");
        executor.executar(sql);
    }
}
