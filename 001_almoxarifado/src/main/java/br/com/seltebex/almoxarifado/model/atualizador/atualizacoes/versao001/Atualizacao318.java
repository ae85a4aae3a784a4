/*
 * Adds the nullable INTEGER column QUANTIDADELINHASTABELAS to CONFIGURACAO, so existing rows hold
 * NULL until an UPDATE fills them.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

public class Atualizacao318 extends AtualizacaoDeBancoBase {

    public Atualizacao318(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        StringBuilder sql = new StringBuilder();
        // ddlUtil.getAddColumn() supplies the dialect's text between ADD and the column name.
        sql.append(" ALTER TABLE CONFIGURACAO ADD " + ddlUtil.getAddColumn() + " QUANTIDADELINHASTABELAS INTEGER ");
        executor.executar(sql);
    }

}
