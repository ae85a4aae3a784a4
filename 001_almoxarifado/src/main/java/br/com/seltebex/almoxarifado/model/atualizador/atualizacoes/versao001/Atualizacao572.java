/*
 * Adds a column NOMEXMLNOTA of up to 250 characters to MOVIMENTOENTRADA, sent through the shared
 * executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao572 extends AtualizacaoDeBancoBase {

    public Atualizacao572(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();

        // The ddlUtil.getAddColumn() fragment goes between ADD and the name. The column is
        // nullable, so rows already present get null.
        sql.append(" ALTER TABLE MOVIMENTOENTRADA ADD " + ddlUtil.getAddColumn() + " NOMEXMLNOTA VARCHAR(250) ");

        executor.executar(sql);
    }
}
