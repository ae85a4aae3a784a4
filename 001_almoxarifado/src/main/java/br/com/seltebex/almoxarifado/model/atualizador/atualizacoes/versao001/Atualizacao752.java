/*
 * Adds two configuracao flags, OBRIGARESPENTREGA and OBRIGARESPRECEB, each one character
 * defaulting to 'S', so existing configuration rows take 'S'. Both statements go through one
 * executor call, separated by semicolons.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao752 extends AtualizacaoDeBancoBase {

    public Atualizacao752(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE configuracao ADD " + ddlUtil.getAddColumn() + " OBRIGARESPENTREGA VARCHAR(1) DEFAULT 'S'; ");
        sql.append(" ALTER TABLE configuracao ADD " + ddlUtil.getAddColumn() + " OBRIGARESPRECEB VARCHAR(1) DEFAULT 'S'; ");
        executor.executar(sql);
    }
}
