/*
 * Adds a CHAVEACESSO column, typed by ddlUtil.getUUID(), to CONFIGURACAO, the first of four steps
 * that fill it, require it and make it unique.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/*****************************************************************************
* Descrição Nova chave de acesso na configuração.
*****************************************************************************/

public class Atualizacao238 extends AtualizacaoDeBancoBase {

    public Atualizacao238(Double versaoDaAtualizacao) {
        super(versaoDaAtualizacao);
    }

    @Override
    public void processar() {
        // Existing rows start without a value, and Atualizacao239 fills them.
        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE CONFIGURACAO ADD "+ ddlUtil.getAddColumn() + " CHAVEACESSO" + ddlUtil.getUUID() + " ");
        executor.executar(sql);
    }
}
