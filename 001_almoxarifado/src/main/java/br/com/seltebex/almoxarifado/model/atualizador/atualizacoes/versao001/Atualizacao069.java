/*
 * Adds IDTIPOMOVIMENTACAO to TRANSFERENCIADEPOSITO as a NOT NULL id column typed by
 * ddlUtil.getUUID(); on the two movement tables the same column was just made nullable, but here
 * it is required.
 */
package br.com.seltebex.almoxarifado.model.atualizador.atualizacoes.versao001;

import br.com.seltebex.almoxarifado.model.atualizador.core.atualizacao.AtualizacaoDeBancoBase;

/**
 * Cria o campo IDTIPOMOVIMENTACAO na tabela de TRANSFERENCIADEPOSITO
 */
public class Atualizacao069 extends AtualizacaoDeBancoBase {

    public Atualizacao069(Double versaoDaAtualizacao) { super(versaoDaAtualizacao); }

    @Override
    public void processar() {

        StringBuilder sql = new StringBuilder();
        sql.append(" ALTER TABLE TRANSFERENCIADEPOSITO ADD " + ddlUtil.getAddColumn() + " IDTIPOMOVIMENTACAO" + ddlUtil.getUUID() + " NOT NULL ");
        executor.executar(sql);

    }

}
