/*
 * Adds a nullable PADRAOSAIDAENTRADA VARCHAR(30) column to MULTIPLICADORPRODUTO, leaving existing
 * rows NULL. The text from ddlUtil.getAddColumn() is inserted after ADD, and one statement runs
 * through the inherited executor.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao418 extends AtualizacaoDeBancoBase {

    public Atualizacao418(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE MULTIPLICADORPRODUTO ADD " + ddlUtil.getAddColumn() + " PADRAOSAIDAENTRADA VARCHAR(30) ");
        executor.executar(sql);
    }

}
