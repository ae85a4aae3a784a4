/*
 * Adds IDMOVIMENTOSAIDA to TRANSFERENCIADEPOSITO as a NOT NULL id column typed by
 * ddlUtil.getUUID(), with no default value; the next step ties it to MOVIMENTOSAIDA through a
 * foreign key.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria o campo IDMOVIMENTOSAIDA na tabela de TRANSFERENCIADEPOSITO
 */
public class Atualizacao067 extends AtualizacaoDeBancoBase {

    public Atualizacao067(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE TRANSFERENCIADEPOSITO ADD " + ddlUtil.getAddColumn() + " IDMOVIMENTOSAIDA" + ddlUtil.getUUID() + " NOT NULL ");
        executor.executar(sql);

    }

}
